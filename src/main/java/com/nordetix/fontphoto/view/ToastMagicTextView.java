package com.nordetix.fontphoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/** The big outlined number or name shown in the editor's slider toasts. */
public class ToastMagicTextView extends TextView {
	private int mStrokeWidth = 2;
	private int mStrokeColor = Color.TRANSPARENT;

	public ToastMagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStroke(int width, int color) {
		mStrokeWidth = width;
		mStrokeColor = color;
		invalidate();
	}

	public void setStrokeColor(int color) {
		mStrokeColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout != null && mStrokeWidth > 0 && Color.alpha(mStrokeColor) != 0) {
			TextPaint paint = getPaint();
			int color = paint.getColor();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(mStrokeWidth * 2);
			paint.setColor(mStrokeColor);
			canvas.save();
			canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
			layout.draw(canvas);
			canvas.restore();
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(color);
		}
		super.onDraw(canvas);
	}
}
