/*
 * An ImageView that draws a border around the area its bitmap fills under centre-inside fitting. A
 * ColorBoarder created with the view is the default border, and setBoarder can swap in any
 * AbsBoarder; switching borders recycles the previous one. onMeasure computes the bitmap's fitted
 * rectangle, and onDraw hands that rectangle to the current border after the image itself is
 * drawn.
 */
package com.nordetix.nocrop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nordetix.nocrop.boarder.AbsBoarder;
import com.nordetix.nocrop.boarder.ColorBoarder;

public class BoarderImageView extends ImageView {
	private Bitmap mBitmap;
	private AbsBoarder mCurrentBoarder;
	private ColorBoarder mColorBoarder = new ColorBoarder(0, 0, 0);
	/**
	 * Fitted bitmap area in view coordinates; null until a measure pass runs with a bitmap, and
	 * cleared when the bitmap is removed.
	 */
	private Rect mBoarderRect;

	public BoarderImageView(Context context) {
		super(context);
		mCurrentBoarder = mColorBoarder;
	}

	public BoarderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCurrentBoarder = mColorBoarder;
	}

	public BoarderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCurrentBoarder = mColorBoarder;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Passing the bitmap already shown does nothing.
		if (bm != mBitmap) {
			// A non-colour border gets its bitmap-based state reset whenever the image changes.
			if (mCurrentBoarder != null && mCurrentBoarder != mColorBoarder) {
				mCurrentBoarder.resetBitmapBoarder();
			}
			if (bm != null && !bm.isRecycled()) {
				this.mBitmap = bm;
				BitmapDrawable bd = new BitmapDrawable(getResources(),bm);
				bd.setAntiAlias(true);
				bd.setFilterBitmap(true);
				setImageDrawable(bd);
			} else {
				this.mBitmap = null;
				mBoarderRect = null;
				setImageDrawable(null);
			}

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mBitmap != null)
			mBoarderRect = getBitmapRectCenterInsideHelper(
					mBitmap.getWidth(),mBitmap.getHeight(), getMeasuredWidth(),
					getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBoarder(canvas);
	}

	private void drawBoarder(Canvas canvas) {
		if (mBitmap != null && mBoarderRect != null && mCurrentBoarder != null) {
			mCurrentBoarder.draw(getContext(), canvas, mBoarderRect);
		}
	}

	/**
	 * Fits the bitmap inside the view at its aspect ratio, centred. E.g. bitmap 200x100 in a
	 * 400x400 view: ratios 2 and 4, scale 2, size 400x200, giving rect (0, 100, 400, 300).
	 */
	private static Rect getBitmapRectCenterInsideHelper(int bitmapWidth,
			int bitmapHeight, int viewWidth, int viewHeight) {
		float widthRatio = viewWidth / (float) bitmapWidth;
		float heightRatio = viewHeight / (float) bitmapHeight;
		float scale = widthRatio < heightRatio ? widthRatio : heightRatio;
		
		float finalWidth = bitmapWidth * scale;
		float finalHeight = bitmapHeight * scale;
		int left = (int) ((viewWidth - finalWidth)/2);
		int top = (int)((viewHeight - finalHeight) /2);
		// Left and top are floored while right and bottom build on ceiled offsets and sizes, so
		// fractional edges are covered: an offset of 0.5 with width 100 gives left 0 and right
		// 101.
		int ceilLeft = (int) Math.ceil((viewWidth - finalWidth)/2);
		int ceilTop = (int)Math.ceil((viewHeight - finalHeight) /2);
		int right = ceilLeft + (int)Math.ceil(finalWidth);
		int bottom = ceilTop + (int)Math.ceil(finalHeight);
		return new Rect(left, top, right, bottom);
	}

	/**
	 * Both colour setters switch back to the colour border and recycle any other border that was
	 * in use.
	 */
	public void setColorBoarderWidth(int width) {
		mColorBoarder.setBoarderWidth(width);
		if (mCurrentBoarder != null && mCurrentBoarder != mColorBoarder)
			mCurrentBoarder.recyle();
		mCurrentBoarder = mColorBoarder;
		invalidate();
	}

	public void setBoarderColor(int color) {
		mColorBoarder.setColor(color);
		if (mCurrentBoarder != null && mCurrentBoarder != mColorBoarder)
			mCurrentBoarder.recyle();
		mCurrentBoarder = mColorBoarder;
		invalidate();
	}

	/**
	 * Recycles whichever border was current, the colour border included; a null border leaves
	 * nothing drawn, since drawBoarder checks for null.
	 */
	public void setBoarder(AbsBoarder boarder) {
		if (mCurrentBoarder != null)
			mCurrentBoarder.recyle();
		this.mCurrentBoarder = boarder;
		invalidate();
	}
}
