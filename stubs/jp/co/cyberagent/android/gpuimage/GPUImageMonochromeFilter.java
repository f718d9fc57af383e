// Stand-in for GPUImage 1.x: monochrome tint computed on the CPU (OpenGL does not run under Robolectric).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMonochromeFilter extends GPUImageFilter {
	private static final float[] TINT = {.6f, .45f, .3f};
	private float mIntensity = 1f;

	public void setIntensity(float intensity) {
		mIntensity = intensity;
	}

	@Override
	void color(float[] c) {
		float l = luminance(c);
		for (int k = 0; k < 3; k++) {
			c[k] += (overlay(l, TINT[k]) - c[k]) * mIntensity;
		}
	}
}
