/*
 * Produces watermark images at a higher resolution than the screen while showing the children
 * shrunk to fit. Its size override enlarges the base fitted rectangle until its width equals
 * getRealWidth() of the layout ratio, and keeps the factor in childScale. onSizeChanged and
 * onLayout then scale each non-lock child by the inverse of that factor. The generateBitmap
 * methods draw the children unscaled into a bitmap and can add a watermark. The watermark_lock
 * child is left unscaled and is placed by its own measure and layout hooks.
 */
package com.nordetix.nocrop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nordetix.ad.R;
import com.nordetix.fontphoto.util.ImageProcessHelper;
import com.nordetix.fontphoto.util.ImageWatermarkUtil;
import com.nordetix.fontphoto.bean.LayoutRatio;

public class LargeWatermarkLayout extends WatermarkLayout {
	/**
	 * Each generateViewWidthAndHeight call recomputes this, so a value from setChildScale lasts
	 * only until the next measure or export. It is 0 before the first call.
	 */
	private float childScale;

	public LargeWatermarkLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float getChildScale() {
		return childScale;
	}

	public void setChildScale(float childScale) {
		this.childScale = childScale;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only direct children are searched. Without a watermark_lock child nothing changes.
		ImageView lockView = (ImageView) findWatermakLockView();
		if (lockView != null) {
			lockView.setImageResource(R.drawable.ic_launcher);
		}
	}

	private View findWatermakLockView() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			if (v.getId() == com.finnalwin.fontlab.R.id.watermark_lock)
				return v;
		}
		return null;
	}

	protected boolean checkWatermakLockView(View v) {
		return v.getId() == com.finnalwin.fontlab.R.id.watermark_lock;
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float s = 1.0f / childScale;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			// The lock view is skipped here and in onLayout, so it keeps its own size.
			if (!checkWatermakLockView(v)) {
				v.setScaleX(s);
				v.setScaleY(s);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Children are laid out full size and centred, then scaled about their centre pivot. In a
		// 600x800 view with childScale 2.0, a 1200x1600 child spans -300..900 and shows as 0..600.
		float s = 1.0f / childScale;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			if (!checkWatermakLockView(v)) {
				v.setScaleX(s);
				v.setScaleY(s);
			}
		}
	}

	@Override
	protected void layoutLockView(View v, int targetWidth, int targetHeight) {
		int width = v.getMeasuredWidth();
		int height = v.getMeasuredHeight();
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();
		// This is the full-size children's right edge, (measured - target) / 2 + target, up to
		// integer rounding. Measured 600 and target 1200 give 900.
		int xoff = (measuredWidth + (targetWidth - measuredWidth) / 2);
		int left = xoff - width;

		int yoff = (measuredHeight + (targetHeight - measuredHeight) / 2);
		int top = yoff - height;
		v.layout(left, top, xoff, yoff);
	}

	@Override
	protected void measureLockView(View v, int widthMeasureSpec,
			int heightMeasureSpec) {
		// WRAP_CONTENT is -2, so this passes a raw -2 to makeMeasureSpec with AT_MOST. The size
		// the child gets from it depends on how MeasureSpec packs that value.
		v.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
				MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
				LayoutParams.WRAP_CONTENT, MeasureSpec.AT_MOST));
	}

	@Override
	protected int[] generateViewWidthAndHeight(int w, int h) {
		int[] wh = super.generateViewWidthAndHeight(w, h);
		LayoutRatio layoutRatio = getLayoutRatio();
		int realWidth = layoutRatio.getRealWidth();
		// A fitted size of 600x800 with a real width of 1200 gives 2.0 and returns 1200x1600.
		childScale = (float) realWidth / wh[0];

		int[] ret = { Math.round(wh[0] * childScale),
				Math.round(wh[1] * childScale) };
		return ret;
	}

	public Bitmap generateCachedBitmap() {
		assert Looper.myLooper() == Looper.getMainLooper();
		// An OutOfMemoryError becomes a null return, and the finally block disables the drawing
		// cache either way.
		try {
			System.gc();
			return ImageProcessHelper.getViewBitmap(LargeWatermarkLayout.this);

		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			setDrawingCacheEnabled(false);
			System.gc();
		}
	}

	public Bitmap generateBitmap(boolean hasWM) {
		int[] wh = generateViewWidthAndHeight(getWidth(), getHeight());
		int width = wh[0];
		int height = wh[1];
		// ARGB_8888 uses 4 bytes per pixel, so 1200x1600 takes 7,680,000 bytes.
		Bitmap targetBmp = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(targetBmp);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				// View.draw paints in the child's own coordinates from the origin and skips the
				// parent's offset and 1/childScale scale. Each child therefore fills the bitmap at
				// full size.
				child.draw(c);
				Log.e("custom_save", child.getScaleX() + "...."
						+ child.getScaleY());
			}
		}
		if (hasWM) {
			ImageWatermarkUtil.addWatermark(getContext(), c);
		}
		return targetBmp;
	}

	/**
	 * Children start at the top-left of the caller's bitmap at full size, so a bitmap of another
	 * size crops them or leaves a margin.
	 */
	public void generateBitmap(Bitmap targetBmp) {
		Canvas c = new Canvas(targetBmp);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.draw(c);
			}

		}
		if (ImageWatermarkUtil.isNeedAddWatermark(getContext())) {
			ImageWatermarkUtil.addWatermark(getContext(), c);
		}
	}

	/**
	 * 生成View的bitmap
	 */
	public Bitmap getViewBitmap() {
		setDrawingCacheEnabled(true);
		// This moves the view to its parent's origin until the next layout pass, and the drawing
		// cache stays enabled afterwards.
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
		buildDrawingCache();
		Bitmap bitmap = getDrawingCache();
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
	}

}
