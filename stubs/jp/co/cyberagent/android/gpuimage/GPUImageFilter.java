// Stand-in for GPUImage 1.x: computes on the CPU because OpenGL does not run under Robolectric.
// The base filter leaves the image as it is; subclasses do their colour math in color() or apply().
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

	/**
	 * Nothing to release here; GPUImage deletes the filter's GL program.
	 */
	public void destroy() {
	}

	/** Filters w x h ARGB pixels in place. Each pass ends clamped and rounded to 8 bits, as a GL texture would. */
	void apply(int[] px, int w, int h) {
		float[] c = new float[3];
		for (int i = 0; i < px.length; i++) {
			int p = px[i];
			c[0] = (p >> 16 & 255) / 255f;
			c[1] = (p >> 8 & 255) / 255f;
			c[2] = (p & 255) / 255f;
			color(c);
			px[i] = p & 0xff000000 | rgb(c[0], c[1], c[2]);
		}
	}

	/** The per-pixel math of a point filter, rgb in 0..1. */
	void color(float[] c) {
	}

	static int rgb(float r, float g, float b) {
		return to8(r) << 16 | to8(g) << 8 | to8(b);
	}

	static int to8(float v) {
		return v <= 0 ? 0 : v >= 1 ? 255 : Math.round(v * 255);
	}

	static float luminance(float[] c) {
		return .2125f * c[0] + .7154f * c[1] + .0721f * c[2];
	}

	/** Overlay of x with blend colour f, per channel. */
	static float overlay(float x, float f) {
		return x < .5f ? 2 * x * f : 1 - 2 * (1 - x) * (1 - f);
	}
}
