/*
 * Fills its whole area with the help_bg color and reports each first-finger press to an optional
 * listener. Every touch is consumed, so views underneath receive none of them while this one
 * covers them.
 */
package com.nordetix.fontphoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.finnalwin.fontlab.R;

public class HelpBackgroundView extends View {

	private Paint paint;
	private PaintFlagsDrawFilter pfd = null;

	public HelpBackgroundView(Context context) {
		super(context);
		init();
	}

	public HelpBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HelpBackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public interface OnHelpBGTouchListener {
		void onHelpBgTouch();
	};

	private OnHelpBGTouchListener onBgTouchListener;

	public OnHelpBGTouchListener getOnBgTouchListener() {
		return onBgTouchListener;
	}

	public void setOnBgTouchListener(OnHelpBGTouchListener onBgTouchListener) {
		this.onBgTouchListener = onBgTouchListener;
	}

	private void init() {
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.help_bg));
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		// The draw filter turns on anti-aliasing and bitmap filtering for anything drawn on the
		// canvas in onDraw.
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(pfd);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The action is not masked, so only the first finger's press matches ACTION_DOWN; extra
		// fingers produce other action values and do not notify.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (onBgTouchListener != null) {
				onBgTouchListener.onHelpBgTouch();
			}
			break;
		}
		// Returning true for every event, the presses included, keeps touches from reaching
		// anything below.
		return true;
	}
}
