// Stand-in for GPUImage 1.x: hue rotation in YIQ computed on the CPU (OpenGL does not run under Robolectric).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {
	/**
	 * Defaults to 0; GPUImage defaults to 90.
	 */
	private float mHue;

	public void setHue(float hue) {
		mHue = hue;
	}

	@Override
	void color(float[] c) {
		double a = Math.toRadians(mHue % 360);
		float r = c[0], g = c[1], b = c[2];
		float y = .299f * r + .587f * g + .114f * b;
		float i = .595716f * r - .274453f * g - .321263f * b;
		float q = .211456f * r - .522591f * g + .31135f * b;
		double hue = Math.atan2(q, i) - a, chroma = Math.sqrt(i * i + q * q);
		i = (float) (chroma * Math.cos(hue));
		q = (float) (chroma * Math.sin(hue));
		c[0] = y + .9563f * i + .6210f * q;
		c[1] = y - .2721f * i - .6474f * q;
		c[2] = y - 1.1070f * i + 1.7046f * q;
	}
}
