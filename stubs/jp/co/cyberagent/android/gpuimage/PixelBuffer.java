// Stand-in for GPUImage 1.x: the offscreen buffer, computed on the CPU because there is no EGL under Robolectric.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class PixelBuffer {
	private final int mWidth, mHeight;
	private GPUImageRenderer mRenderer;

	public PixelBuffer(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public void setRenderer(GPUImageRenderer renderer) {
		mRenderer = renderer;
	}

	/** The renderer's frame at this buffer's size. */
	public Bitmap getBitmap() {
		Bitmap b = mRenderer.draw();
		if (b != null && (b.getWidth() != mWidth || b.getHeight() != mHeight)) {
			b = Bitmap.createScaledBitmap(b, mWidth, mHeight, true);
		}
		return b;
	}

	public void destroy() {
		mRenderer = null;
	}
}
