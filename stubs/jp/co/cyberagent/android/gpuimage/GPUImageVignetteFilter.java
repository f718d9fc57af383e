// Stand-in for GPUImage 1.x: vignette computed on the CPU (OpenGL does not run under Robolectric).
// Distance is measured in 0..1 image coordinates, so the vignette is elliptical on non-square images.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {
	private final PointF mCenter;
	private final float[] mColor;
	private float mStart;
	private final float mEnd;

	public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
		mCenter = center;
		mColor = color;
		mStart = start;
		mEnd = end;
	}

	public void setVignetteStart(float start) {
		mStart = start;
	}

	@Override
	void apply(int[] px, int w, int h) {
		float[] c = new float[3];
		for (int y = 0; y < h; y++) {
			float dy = (y + .5f) / h - mCenter.y;
			for (int x = 0; x < w; x++) {
				float dx = (x + .5f) / w - mCenter.x;
				float t = Math.min(Math.max(((float) Math.sqrt(dx * dx + dy * dy) - mStart) / (mEnd - mStart), 0), 1);
				float a = t * t * (3 - 2 * t);
				int i = y * w + x, p = px[i];
				c[0] = (p >> 16 & 255) / 255f;
				c[1] = (p >> 8 & 255) / 255f;
				c[2] = (p & 255) / 255f;
				for (int k = 0; k < 3; k++) {
					c[k] += (mColor[k] - c[k]) * a;
				}
				px[i] = 0xff000000 | rgb(c[0], c[1], c[2]);
			}
		}
	}
}
