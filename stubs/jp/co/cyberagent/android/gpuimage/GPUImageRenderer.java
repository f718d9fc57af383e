// Stand-in for GPUImage 1.x: the renderer computes on the CPU because OpenGL does not run under Robolectric.
// A frame is drawn on demand by draw(): it first runs the runnables queued with runOnDraw.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.util.LinkedList;

public class GPUImageRenderer {
	private final LinkedList<Runnable> mRunOnDraw = new LinkedList<Runnable>();
	private GPUImageFilter mFilter;
	private Bitmap mImage;

	public GPUImageRenderer(GPUImageFilter filter) {
		mFilter = filter;
	}

	void setFilter(GPUImageFilter filter) {
		mFilter = filter;
	}

	/** With recycle the bitmap is copied and then recycled, as the caller gives it up. */
	public void setImageBitmap(Bitmap bitmap, boolean recycle) {
		if (recycle) {
			mImage = bitmap.copy(Bitmap.Config.ARGB_8888, false);
			bitmap.recycle();
		} else {
			mImage = bitmap;
		}
	}

	public void deleteImage() {
		mImage = null;
	}

	public void runOnDraw(Runnable runnable) {
		synchronized (mRunOnDraw) {
			mRunOnDraw.add(runnable);
		}
	}

	void runQueued() {
		while (true) {
			Runnable r;
			synchronized (mRunOnDraw) {
				r = mRunOnDraw.poll();
			}
			if (r == null) {
				return;
			}
			r.run();
		}
	}

	/** Draws one frame: a new mutable bitmap of the filtered image, or null when there is no image. */
	Bitmap draw() {
		runQueued();
		Bitmap image = mImage;
		if (image == null) {
			return null;
		}
		int w = image.getWidth(), h = image.getHeight();
		int[] px = new int[w * h];
		image.getPixels(px, 0, w, 0, 0, w, h);
		mFilter.apply(px, w, h);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(px, 0, w, 0, 0, w, h);
		return out;
	}
}
