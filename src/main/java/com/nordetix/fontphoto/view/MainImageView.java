/*
 * Draws a bitmap scaled by ImageUtils.fitCenter into the view size from a ResultSize. It can
 * overlay a rule-of-thirds grid on the rectangle the image occupies. setImageBitmap resets the
 * matrix, fits it and maps the bitmap bounds into dst, which onDraw then uses for the grid. init
 * reads mSize, which only the ResultSize constructor assigns before calling it.
 */
package com.nordetix.fontphoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nordetix.fontphoto.bean.ResultSize;
import com.nordetix.fontphoto.util.ImageUtils;

public class MainImageView extends View {

	private RectF src, dst;
	private Paint paint, linePaint;
	private Bitmap mBitmap;
	private boolean showLines = false;
	private Matrix matrix = new Matrix();
	private int offsetBottom;
	private ResultSize mSize;

	public MainImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MainImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private RectF shadowRect;

	public MainImageView(Context context, ResultSize size) {
		super(context);
		mSize = size;
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		float blurSize = 50.0f;
		// A 2048-wide view gets a blur radius of 80 instead of 50.
		if (mSize.getViewWidth() == 2048) {
			blurSize = 80.0f;
		}
		paint.setMaskFilter(new BlurMaskFilter(blurSize, BlurMaskFilter.Blur.NORMAL));
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.WHITE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(3);
	}

	public void setShowLines(boolean showLines) {
		this.showLines = showLines;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Requires setImageBitmap to have run first, since mBitmap and dst are set only there.
		canvas.drawBitmap(mBitmap, matrix, null);
		if (showLines) {
			// Grid lines sit at thirds of the fitted image, not the view: a dst 900 wide starting
			// at 0 gets vertical lines at x 300 and 600.
			float w = dst.width() / 3;
			float h = dst.height() / 3;
			// Four floats make one segment, so the array is refilled and drawn once per line.
			float pts[] = new float[4];
			pts[0] = dst.left + w;
			pts[1] = dst.top;
			pts[2] = pts[0];
			pts[3] = dst.bottom;
			canvas.drawLines(pts, linePaint);
			pts[0] = dst.left + w * 2;
			pts[1] = dst.top;
			pts[2] = pts[0];
			pts[3] = dst.bottom;
			canvas.drawLines(pts, linePaint);
			pts[0] = dst.left;
			pts[1] = dst.top + h;
			pts[2] = dst.right;
			pts[3] = pts[1];
			canvas.drawLines(pts, linePaint);
			pts[0] = dst.left;
			pts[1] = dst.top + h * 2;
			pts[2] = dst.right;
			pts[3] = pts[1];
			canvas.drawLines(pts, linePaint);
		}
	}

	/**
	 * Unlike the one-argument overload, this one does not request a redraw.
	 */
	public void setImageBitmap(Bitmap bm, boolean needInvalidate) {
		src = new RectF(0, 0, bm.getWidth(), bm.getHeight());
		dst = new RectF(0, 0, bm.getWidth(), bm.getHeight());
		mBitmap = bm;
		// Reset first so earlier fits do not compound with the new one.
		matrix.reset();
		ImageUtils.fitCenter(matrix, bm, mSize.getViewWidth(),
				mSize.getViewHeight());
		// dst takes the bitmap bounds after fitting, which is the area covered on screen.
		matrix.mapRect(dst, src);
	}

	public void setImageBitmap(Bitmap bm) {
		src = new RectF(0, 0, bm.getWidth(), bm.getHeight());
		dst = new RectF(0, 0, bm.getWidth(), bm.getHeight());
		mBitmap = bm;
		matrix.reset();
		ImageUtils.fitCenter(matrix, bm, mSize.getViewWidth(),
				mSize.getViewHeight());
		matrix.mapRect(dst, src);
		invalidate();
	}

	public Bitmap getImageBitmap() {
		return mBitmap;
	}

}
