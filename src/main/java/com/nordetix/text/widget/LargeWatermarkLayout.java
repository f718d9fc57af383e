/*
 * A WatermarkLayout that sizes its content to the real width from LayoutRatio and scales each
 * child by the inverse of that enlargement. generateViewWidthAndHeight computes childScale, and
 * onSizeChanged and onLayout apply 1/childScale to every child. The generateBitmap methods render
 * the visible children into a bitmap, optionally over a FullImageBackgroundView's background and
 * under a watermark.
 */
package com.nordetix.text.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.nordetix.fontphoto.bean.LayoutRatio;
import com.nordetix.fontphoto.util.ImageProcessHelper;
import com.nordetix.fontphoto.util.ImageWatermarkUtil;
import com.nordetix.nocrop.widget.WatermarkLayout;

public class LargeWatermarkLayout extends WatermarkLayout {

	// 用来记录整体扩大的比例
	private float childScale;

	/**
	 * 0 until generateViewWidthAndHeight has run.
	 */
	public float getChildScale() {
		return childScale;
	}

	public void setChildScale(float childScale) {
		this.childScale = childScale;
	}

	public LargeWatermarkLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Draws this layout in software rather than through hardware acceleration.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// 如果需要调整子view的大小的话就只能一个个的调整了
		float scale = 1 / childScale;
		// E.g. childScale 2 gives every child scaleX and scaleY of 0.5; onLayout below repeats
		// this after each layout pass.
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.setScaleX(scale);
			child.setScaleY(scale);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 如果需要调整子view的大小的话就只能一个个的调整了
		float scale = 1 / childScale;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.setScaleX(scale);
			child.setScaleY(scale);
		}
	}

	@Override
	protected void layoutLockView(View child, int parentWidth, int parentHeight) {

		int childWidth = child.getMeasuredWidth();
		int childHeight = child.getMeasuredHeight();
		int thisWidth = getMeasuredWidth();
		int thisHeight = getMeasuredHeight();

		// Aligns the locked child's bottom-right corner, shifted by half the difference between
		// the parent's size and this view's size; e.g. parent 1080 and this 1000 give right 1040.
		int right = thisWidth + (parentWidth - thisWidth) / 2;
		int left = right - childWidth;
		int bottom = thisHeight + (parentHeight - thisHeight) / 2;
		int top = bottom - childHeight;

		// 最后得到锁定的view的位置
		child.layout(left, top, right, bottom);
	}

	/**
	 * The locked child is measured without regard to the specs passed in.
	 */
	@Override
	protected void measureLockView(View child, int widthMeasureSpec,
			int heightMeasureSpec) {
		child.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
				MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
				LayoutParams.WRAP_CONTENT, MeasureSpec.AT_MOST));
	}

	@Override
	protected int[] generateViewWidthAndHeight(int viewWidth, int viewHeight) {
		int[] size = super.generateViewWidthAndHeight(viewWidth, viewHeight);
		LayoutRatio layoutRatio = getLayoutRatio();
		int realWidth = layoutRatio.getRealWidth();
		// E.g. a base size of 720x960 with a real width of 1440 gives childScale 2 and returns
		// 1440x1920; it also updates the field that onLayout reads.
		childScale = realWidth / (float) (size[0]);
		return new int[] { Math.round(size[0] * childScale),
				Math.round(size[1] * childScale) };
	}

	@SuppressWarnings("deprecation")
	public Bitmap generateCachedBitmap() {
		assert (Looper.myLooper() == Looper.getMainLooper());
		try {
			System.gc();
			return ImageProcessHelper.getViewBitmap(this);
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			// The drawing cache is switched off again whether the capture succeeds or runs out of
			// memory, and a null return means it ran out of memory.
			setDrawingCacheEnabled(false);
			System.gc();
		}
	}

	public Bitmap generateBitmap(boolean hasWM, FullImageBackgroundView bg) {
		// Also refreshes childScale as a side effect.
		int[] childSize = this.generateViewWidthAndHeight(getWidth(),
				getHeight());
		int targetWidth = childSize[0];
		int targetHeight = childSize[1];
		Bitmap targetBmp = Bitmap.createBitmap(targetWidth, targetHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(targetBmp);
		//设置背景
		bg.drawBackground(canvas);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				// View.draw paints the child at the canvas origin without its parent's position or
				// scale, and the background drawn first stays underneath.
				child.draw(canvas);
				Log.e("custom_save",child.getScaleX()+"...."+child.getScaleY());
			}
		}
		// 如果需要添加水印就添加水印
		if (hasWM) {
			ImageWatermarkUtil.addWatermark(getContext(), canvas);
		}
		return targetBmp;
	}

	/**
	 * Draws into the caller's bitmap with no background; the watermark depends only on
	 * ImageWatermarkUtil.isNeedAddWatermark.
	 */
	public void generateBitmap(Bitmap targetBmp) {
		Canvas canvas = new Canvas(targetBmp);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.draw(canvas);
			}
		}
		// 如果需要添加水印就添加水印
		if (ImageWatermarkUtil.isNeedAddWatermark(getContext())) {
			ImageWatermarkUtil.addWatermark(getContext(), canvas);
		}
	}

	public Bitmap getViewBitmap() {
		setDrawingCacheEnabled(true);

		// Lays the view out at its measured size at the origin before the cache is built; drawing
		// caching stays enabled afterwards.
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
