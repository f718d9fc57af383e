// Stand-in for GPUImage 1.x: white balance (temperature, no tint) computed on the CPU
// (OpenGL does not run under Robolectric). Below 5000 K the image turns cooler, above it warmer.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
	private static final float[] WARM = {.93f, .54f, 0f};
	private float mTemperature = 5000f;

	public void setTemperature(float temperature) {
		mTemperature = temperature;
	}

	@Override
	void color(float[] c) {
		float d = mTemperature - 5000;
		float t = d < 0 ? .0004f * d : .00006f * d;
		for (int k = 0; k < 3; k++) {
			c[k] += (overlay(c[k], WARM[k]) - c[k]) * t;
		}
	}
}
