/*
 * Fits a rectangle of the current LayoutRatio into the view and centres it. On every pass it
 * measures and places each ordinary child to exactly that rectangle. Children accepted by
 * checkWatermakLockView go to the measureLockView and layoutLockView hooks instead. Here those
 * hooks are empty and the check returns false, so subclasses supply lock handling and any resizing
 * of the rectangle. A ratio change marks PuzzleViewInterface children invalid and remeasures.
 */
package com.nordetix.nocrop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.fontphoto.bean.LayoutRatio;

public class WatermarkLayout extends ViewGroup {

	protected static final String TAG = "WatermarkLayout";
	/**
	 * setLayoutRatio never stores null, so generateViewWidthAndHeight can dereference this.
	 */
	private LayoutRatio layoutRatio = LayoutRatio.RATIO_3_4;

	private static final int DEFAULT_INSET = 0;

	public WatermarkLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setWillNotDraw(false);
	}

	protected boolean checkWatermakLockView(View v) {
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The children below use only the spec sizes, whatever the spec modes.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childCount = getChildCount();

		int[] wh = generateViewWidthAndHeight(
				MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View v = getChildAt(i);
				if (!checkWatermakLockView(v)) {
					int childWidthSpec = MeasureSpec.makeMeasureSpec(wh[0],
							MeasureSpec.EXACTLY);
					int childHeightSpec = MeasureSpec.makeMeasureSpec(wh[1],
							MeasureSpec.EXACTLY);
					v.measure(childWidthSpec, childHeightSpec);
				} else {
					measureLockView(v, widthMeasureSpec, heightMeasureSpec);

				}
			}
		}
	}

	protected void measureLockView(View v, int widthMeasureSpec,
			int heightMeasureSpec) {

	}

	protected void layoutLockView(View v, int targetWidth, int targetHeight) {

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();

		int[] wh = generateViewWidthAndHeight(measuredWidth, measuredHeight);
		layoutChildren(wh);
	}

	protected void layoutChildren(int[] wh) {
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();

		// These offsets go negative when a subclass returns a rectangle larger than the view.
		int xoff = (measuredWidth - wh[0]) / 2;
		int yoff = (measuredHeight - wh[1]) / 2;

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			if (!checkWatermakLockView(v)) {
				v.layout(xoff, yoff, xoff + wh[0], yoff + wh[1]);
			} else {
				layoutLockView(v, wh[0], wh[1]);
			}
		}
	}

	public void setLayoutRatio(LayoutRatio ratio) {
		if (ratio == null || ratio == layoutRatio) {
			return;
		}

		this.layoutRatio = ratio;
		calculateLayout();
	}

	public LayoutRatio getLayoutRatio() {
		return layoutRatio;
	}

	private void calculateLayout() {
		// Before the first layout the width and height are 0, which yields a 0x0 rectangle.
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(),
				MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(),
				MeasureSpec.EXACTLY);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			if (v instanceof PuzzleViewInterface) {
				((PuzzleViewInterface) v).setInvalid();
			}
		}
		// measure applies the new sizes now, and requestLayout still schedules the repositioning.
		measure(widthSpec, heightSpec);
		requestLayout();
	}

	protected int[] generateViewWidthAndHeight(int measuredWidth,
			int measuredHeight) {
		float ratioValue = layoutRatio.ratioValue();
		// The ratio is width over height. A 1080x1920 view with 0.75 keeps the width and gives
		// 1080x1440. A 1080x1000 view keeps the height and gives 750x1000.
		float viewRatio = (float) measuredWidth / measuredHeight;
		int height, width;
		// A measured height of 0 makes this test fail and gives 0x0.
		if (ratioValue > viewRatio) {
			width = measuredWidth - DEFAULT_INSET;
			height = Math.round(width / ratioValue);
		} else {
			height = measuredHeight - DEFAULT_INSET;
			width = Math.round(height * ratioValue);
		}
		int[] ret = { width, height };
		return ret;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * calculateLayout calls setInvalid on each implementing child before it remeasures.
	 */
	public interface PuzzleViewInterface {
		void drawCanvasBitmap(Canvas canvas, float scale);

		Bitmap generateCachedBitmap();

		void setInvalid();
	}

}
