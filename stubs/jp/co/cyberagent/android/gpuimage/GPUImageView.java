// Stand-in for GPUImage 1.x: a plain View that shows the filtered image scaled to fit inside it, centred
// (CENTER_INSIDE), computed on the CPU because OpenGL does not run under Robolectric.
// requestRender() runs the runnables queued on the renderer at once; the frame itself is drawn in onDraw.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class GPUImageView extends View {
	private final GPUImageRenderer mRenderer = new GPUImageRenderer(new GPUImageFilter());
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF mDst = new RectF();
	private Bitmap mFrame;

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** CENTER_INSIDE is the only scale type, and the way the image is always shown. */
	public void setScaleType(GPUImage.ScaleType scaleType) {
	}

	public void setImage(Bitmap bitmap) {
		mRenderer.setImageBitmap(bitmap, false);
		requestRender();
	}

	public void setFilter(GPUImageFilter filter) {
		mRenderer.setFilter(filter);
		requestRender();
	}

	public void requestRender() {
		mRenderer.runQueued();
		mFrame = null;
		invalidate();
	}

	public GPUImageRenderer getRenderer() {
		return mRenderer;
	}

	/** A new bitmap of the filtered image at its own size; may be called on any thread. */
	public Bitmap getFilteredBitmap() {
		return mRenderer.draw();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mFrame == null) {
			mFrame = mRenderer.draw();
			if (mFrame == null) {
				return;
			}
		}
		float s = Math.min((float) getWidth() / mFrame.getWidth(), (float) getHeight() / mFrame.getHeight());
		float w = mFrame.getWidth() * s, h = mFrame.getHeight() * s;
		mDst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		canvas.drawBitmap(mFrame, null, mDst, mPaint);
	}
}
