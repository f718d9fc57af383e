package com.nordetix.fontphoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the photo with a tilt-shift effect: sharp inside a centred circle or a horizontal band,
 * blurred outside it. Before a shape is chosen the photo is shown as it is.
 */
public class TiltShiftView extends View {
	private static final int NONE = 0;
	private static final int CIRCLE = 1;
	private static final int LINEAR = 2;
	private Bitmap mBitmap;
	private int mMode = NONE;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public TiltShiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	/** Keeps the bitmap without redrawing. */
	public void setImageBitmapOnly(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public void showCircle() {
		mMode = CIRCLE;
		invalidate();
	}

	public void showLinear() {
		mMode = LINEAR;
		invalidate();
	}

	public Bitmap getTiltShiftBitmap() {
		if (mBitmap == null) {
			return null;
		}
		// Same size as the source, drawn without view scaling.
		Bitmap result = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(result), mBitmap);
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			draw(canvas, mBitmap);
		}
	}

	/**
	 * An overload of View.draw by its extra argument, shared by onDraw and getTiltShiftBitmap so
	 * both render alike.
	 */
	private void draw(Canvas canvas, Bitmap bitmap) {
		if (mMode == NONE) {
			// Drawn at the top left unscaled, in bitmap pixels.
			canvas.drawBitmap(bitmap, 0, 0, mPaint);
			return;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// Blurs by shrinking to an eighth and scaling back up with filtering.
		Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / 8), Math.max(1, h / 8), true);
		// An 800 x 600 photo passes through 100 x 75; sides under 8 pixels shrink to 1.
		Bitmap blurred = Bitmap.createScaledBitmap(small, w, h, true);
		canvas.drawBitmap(blurred, 0, 0, mPaint);
		Path sharp = new Path();
		if (mMode == CIRCLE) {
			// Radius a quarter of the shorter side: 150 for 800 x 600.
			sharp.addCircle(w / 2f, h / 2f, Math.min(w, h) / 4f, Path.Direction.CW);
		} else {
			// A band a third of the height, centred: 200 to 400 for a height of 600.
			sharp.addRect(0, h / 2f - h / 6f, w, h / 2f + h / 6f, Path.Direction.CW);
		}
		canvas.save();
		// The sharp copy is drawn only inside the shape, over the blurred one.
		canvas.clipPath(sharp);
		canvas.drawBitmap(bitmap, 0, 0, mPaint);
		canvas.restore();
	}
}
