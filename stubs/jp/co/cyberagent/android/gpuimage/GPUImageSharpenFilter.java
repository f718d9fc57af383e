// Stand-in for GPUImage 1.x: 4-neighbour sharpen computed on the CPU (OpenGL does not run under Robolectric).
// Negative sharpness blends towards the neighbours instead.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
	private float mSharpness;

	public GPUImageSharpenFilter(float sharpness) {
		mSharpness = sharpness;
	}

	public void setSharpness(float sharpness) {
		mSharpness = sharpness;
	}

	@Override
	void apply(int[] px, int w, int h) {
		float s = mSharpness;
		if (s == 0) {
			return;
		}
		int[] src = px.clone();
		float[] o = new float[3];
		for (int y = 0; y < h; y++) {
			int up = Math.max(y - 1, 0) * w, down = Math.min(y + 1, h - 1) * w;
			for (int x = 0; x < w; x++) {
				int i = y * w + x;
				int c = src[i], l = src[y * w + Math.max(x - 1, 0)], r = src[y * w + Math.min(x + 1, w - 1)];
				int t = src[up + x], b = src[down + x];
				for (int k = 0; k < 3; k++) {
					int sh = 16 - 8 * k;
					float n = (l >> sh & 255) + (r >> sh & 255) + (t >> sh & 255) + (b >> sh & 255);
					o[k] = ((c >> sh & 255) * (1 + 4 * s) - s * n) / 255f;
				}
				px[i] = c & 0xff000000 | rgb(o[0], o[1], o[2]);
			}
		}
	}
}
