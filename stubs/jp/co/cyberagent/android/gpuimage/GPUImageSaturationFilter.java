// Stand-in for GPUImage 1.x: saturation computed on the CPU (OpenGL does not run under Robolectric).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
	private float mSaturation;

	public GPUImageSaturationFilter(float saturation) {
		mSaturation = saturation;
	}

	public void setSaturation(float saturation) {
		mSaturation = saturation;
	}

	@Override
	void color(float[] c) {
		float l = luminance(c);
		for (int k = 0; k < 3; k++) {
			c[k] = l + (c[k] - l) * mSaturation;
		}
	}
}
