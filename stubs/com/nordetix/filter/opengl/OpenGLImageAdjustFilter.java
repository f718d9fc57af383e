// Stand-in for the maker's OpenGL filter library (com.nordetix.filter.opengl): the image-adjust filter,
// computed on the CPU because OpenGL does not run under Robolectric. Ranges as the app's ImageAdjust gives them:
// brightness 40..160, saturation 0..200, contrast 50..150, temperature 0..200 (100 is neutral for these),
// sharpen 0..100 and blur 0..50 (0 is off). It does not follow the filter progress.
package com.nordetix.filter.opengl;

public class OpenGLImageAdjustFilter extends Filter {
	private int mBrightness = 100, mSaturation = 100, mContrast = 100, mTemperature = 100, mSharpen, mBlur;

	public OpenGLImageAdjustFilter(FilterOptions options) {
	}

	public void setBrightness(int brightness) {
		mBrightness = brightness;
	}

	public void setSaturation(int saturation) {
		mSaturation = saturation;
	}

	public void setContrast(int contrast) {
		mContrast = contrast;
	}

	public void setTemperature(int temperature) {
		mTemperature = temperature;
	}

	public void setSharpen(int sharpen) {
		mSharpen = sharpen;
	}

	public void setBlur(int blur) {
		mBlur = blur;
	}

	@Override
	public boolean isFilterProgressAble() {
		return false;
	}

	@Override
	void apply(int[] px, int w, int h) {
		int r = Math.round(mBlur * Math.max(w, h) / 2000f);
		blur(px, w, h, r, r);
		if (mSharpen > 0) {
			sharpen(px, w, h, mSharpen / 50f);
		}
		float t = (mTemperature - 100) * .3f;
		color(px, matrix(mSaturation / 100f, mContrast / 100f, mBrightness / 100f, t, 0, -t), 1f);
	}

	/** Pushes each pixel away from the mean of its 4 neighbours by k. */
	private static void sharpen(int[] px, int w, int h, float k) {
		int[] src = px.clone();
		for (int y = 0; y < h; y++) {
			int up = Math.max(y - 1, 0) * w, down = Math.min(y + 1, h - 1) * w;
			for (int x = 0; x < w; x++) {
				int c = src[y * w + x], l = src[y * w + Math.max(x - 1, 0)], r = src[y * w + Math.min(x + 1, w - 1)];
				int out = c & 0xff000000;
				for (int sh = 16; sh >= 0; sh -= 8) {
					float n = ((l >> sh & 255) + (r >> sh & 255) + (src[up + x] >> sh & 255) + (src[down + x] >> sh & 255)) / 4f;
					float v = (c >> sh & 255) + k * ((c >> sh & 255) - n);
					out |= (v <= 0 ? 0 : v >= 255 ? 255 : Math.round(v)) << sh;
				}
				px[y * w + x] = out;
			}
		}
	}
}
