// Stand-in for GPUImage 1.x: exposure computed on the CPU (OpenGL does not run under Robolectric).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {
	private float mExposure;

	public GPUImageExposureFilter(float exposure) {
		mExposure = exposure;
	}

	public void setExposure(float exposure) {
		mExposure = exposure;
	}

	@Override
	void color(float[] c) {
		float f = (float) Math.pow(2, mExposure);
		c[0] *= f;
		c[1] *= f;
		c[2] *= f;
	}
}
