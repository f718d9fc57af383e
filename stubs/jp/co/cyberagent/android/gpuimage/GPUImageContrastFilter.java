// Stand-in for GPUImage 1.x: contrast computed on the CPU (OpenGL does not run under Robolectric).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
	private float mContrast;

	public GPUImageContrastFilter(float contrast) {
		mContrast = contrast;
	}

	public void setContrast(float contrast) {
		mContrast = contrast;
	}

	@Override
	void color(float[] c) {
		for (int k = 0; k < 3; k++) {
			c[k] = (c[k] - .5f) * mContrast + .5f;
		}
	}
}
