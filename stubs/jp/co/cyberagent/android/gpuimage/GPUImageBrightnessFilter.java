// Stand-in for GPUImage 1.x: brightness computed on the CPU (OpenGL does not run under Robolectric).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
	private float mBrightness;

	public GPUImageBrightnessFilter(float brightness) {
		mBrightness = brightness;
	}

	public void setBrightness(float brightness) {
		mBrightness = brightness;
	}

	@Override
	void color(float[] c) {
		c[0] += mBrightness;
		c[1] += mBrightness;
		c[2] += mBrightness;
	}
}
