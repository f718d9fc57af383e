package com.nordetix.fontphoto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Holds the picture and the sticker canvas on top of it. The children keep the size of the output
 * picture, which can be larger than the screen: they are centred and shown scaled down to fit, and
 * drawOnCanvas draws them at their own size into the picture.
 */
public class JigsawLayout extends RelativeLayout {

	public JigsawLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		int paddingH = getPaddingLeft() + getPaddingRight();
		int paddingV = getPaddingTop() + getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int w = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: getChildMeasureSpec(widthMeasureSpec, paddingH, lp.width);
			int h = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: getChildMeasureSpec(heightMeasureSpec, paddingV, lp.height);
			child.measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l - getPaddingLeft() - getPaddingRight();
		int height = b - t - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			int left = getPaddingLeft() + (width - cw) / 2;
			int top = getPaddingTop() + (height - ch) / 2;
			child.layout(left, top, left + cw, top + ch);
			float scale = cw == 0 || ch == 0 ? 1f : Math.min(1f, Math.min((float) width / cw, (float) height / ch));
			child.setPivotX(cw / 2f);
			child.setPivotY(ch / 2f);
			child.setScaleX(scale);
			child.setScaleY(scale);
		}
	}

	/** Draws the visible children at their own size, their top-left corner at the canvas origin. */
	public void drawOnCanvas(Canvas canvas) {
		int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				left = Math.min(left, child.getLeft());
				top = Math.min(top, child.getTop());
			}
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				canvas.save();
				canvas.translate(child.getLeft() - left, child.getTop() - top);
				child.draw(canvas);
				canvas.restore();
			}
		}
	}
}
