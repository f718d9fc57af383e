// Stand-in for the maker's OpenGL filter library (com.nordetix.filter.opengl), whose source is not to be had:
// filters computed on the CPU, because OpenGL does not run under Robolectric. Each filter index the app names
// maps to a colour transform of the stand-in's own table, blended with the source by the progress (0..100).
package com.nordetix.filter.opengl;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class Filter {
	/** index, saturation %, contrast %, then red, green and blue shifts in 0..255 units. */
	private static final int[][] LOOKS = {
			{40, 100, 110, 12, 4, -10}, {86, 80, 105, -6, 2, 14}, {140, 0, 115, 0, 0, 0},
			{147, 0, 100, 30, 12, -18}, {211, 130, 110, 0, 0, 0}, {91, 60, 90, 10, 10, 10},
			{23, 110, 120, 8, -4, -8}, {26, 90, 100, -10, 6, 18}, {22, 120, 105, 0, 8, -6},
			{24, 70, 95, 18, 10, 0}, {236, 0, 130, 0, 0, 0}, {237, 0, 90, 12, 6, -6},
			{252, 140, 100, -4, 0, 10}, {253, 50, 110, 20, 0, -14}, {110, 100, 125, 0, 0, 0},
			{130, 85, 90, 0, 14, 6}, {143, 115, 100, 16, 0, -4}, {42, 100, 95, -12, -4, 12},
			{148, 60, 120, 6, -2, -10}, {136, 150, 115, 0, -6, 4}, {122, 40, 100, 24, 14, 0},
			{92, 100, 100, 0, 18, 0}, {102, 90, 110, -8, 10, -6}, {94, 130, 95, 10, -8, 14},
			{115, 75, 105, -14, 0, 20}, {116, 100, 115, 20, -6, -20}, {146, 20, 100, 10, 10, 4},
			{120, 110, 90, 0, -10, 16}, {149, 95, 120, 14, 8, -2}, {156, 125, 105, -6, 12, 8}};

	int mProgress = 100;

	/** A new filter for the index, or null when the table has none. */
	public static Filter getFilterByIndex(Context context, int index, FilterOptions options) {
		for (final int[] look : LOOKS) {
			if (look[0] == index) {
				return new Filter() {
					@Override
					void apply(int[] px, int w, int h) {
						color(px, matrix(look[1] / 100f, look[2] / 100f, 1f, look[3], look[4], look[5]), mProgress / 100f);
					}
				};
			}
		}
		return null;
	}

	public void setFilterProgress(int progress) {
		mProgress = progress;
	}

	public boolean isFilterProgressAble() {
		return true;
	}

	/** A new filtered bitmap; the source is left as it is. The flag is not used (every caller passes false). */
	public Bitmap filterBitmap(Context context, Bitmap bitmap, boolean flag) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] px = new int[w * h];
		bitmap.getPixels(px, 0, w, 0, 0, w, h);
		apply(px, w, h);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(px, 0, w, 0, 0, w, h);
		return out;
	}

	/** Filters w x h ARGB pixels in place. */
	abstract void apply(int[] px, int w, int h);

	/**
	 * A 3x4 matrix over 0..255 rgb: saturation (luminance-weighted), then contrast around 128, then a scale,
	 * then the shifts.
	 */
	static float[] matrix(float saturation, float contrast, float scale, float dr, float dg, float db) {
		float[] lum = {.2126f, .7152f, .0722f};
		float[] shift = {dr, dg, db};
		float[] m = new float[12];
		for (int k = 0; k < 3; k++) {
			for (int j = 0; j < 3; j++) {
				m[k * 4 + j] = scale * contrast * ((1 - saturation) * lum[j] + (k == j ? saturation : 0));
			}
			m[k * 4 + 3] = scale * 128 * (1 - contrast) + shift[k];
		}
		return m;
	}

	/** Applies matrix m, blended with the source by amount (0..1); alpha is kept. */
	static void color(int[] px, float[] m, float amount) {
		int[] c = new int[3];
		for (int i = 0; i < px.length; i++) {
			int p = px[i];
			c[0] = p >> 16 & 255;
			c[1] = p >> 8 & 255;
			c[2] = p & 255;
			int out = p & 0xff000000;
			for (int k = 0; k < 3; k++) {
				float v = m[k * 4] * c[0] + m[k * 4 + 1] * c[1] + m[k * 4 + 2] * c[2] + m[k * 4 + 3];
				v = c[k] + (v - c[k]) * amount;
				out |= (v <= 0 ? 0 : v >= 255 ? 255 : Math.round(v)) << (16 - 8 * k);
			}
			px[i] = out;
		}
	}

	/** Box blur with radius rx across and ry down, the edges repeated. */
	static void blur(int[] px, int w, int h, int rx, int ry) {
		if (rx > 0) {
			pass(px, w, h, rx, 1, w);
		}
		if (ry > 0) {
			pass(px, h, w, ry, w, 1);
		}
	}

	/** One box pass over lines of n pixels, step apart; consecutive lines start lineStep apart. */
	private static void pass(int[] px, int n, int lines, int r, int step, int lineStep) {
		int[] line = new int[n];
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			for (int i = 0; i < n; i++) {
				line[i] = px[base + i * step];
			}
			int[] sum = new int[4];
			for (int j = -r; j <= r; j++) {
				add(sum, line[Math.min(Math.max(j, 0), n - 1)], 1);
			}
			int d = 2 * r + 1;
			for (int i = 0; i < n; i++) {
				px[base + i * step] = (sum[0] / d) << 24 | (sum[1] / d) << 16 | (sum[2] / d) << 8 | sum[3] / d;
				add(sum, line[Math.min(i + r + 1, n - 1)], 1);
				add(sum, line[Math.max(i - r, 0)], -1);
			}
		}
	}

	private static void add(int[] sum, int p, int sign) {
		sum[0] += sign * (p >>> 24);
		sum[1] += sign * (p >> 16 & 255);
		sum[2] += sign * (p >> 8 & 255);
		sum[3] += sign * (p & 255);
	}
}
