package com.nordetix.fontphoto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/** Holds the picture and the sticker canvas on top of it, and draws them into a picture. */
public class JigsawLayout extends RelativeLayout {

	public JigsawLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Draws the visible children, their top-left corner at the canvas origin. */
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
