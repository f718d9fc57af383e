/*
 * Forwards each size change of this frame layout, with new and old width and height, to one
 * optional listener, after FrameLayout's own handling has run.
 */
package com.nordetix.text.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that tells a listener when its size changes.
 */
public class SizeChangeListenableFrameLayout extends FrameLayout {

	public interface OnSizeChangeListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	private OnSizeChangeListener listener;

	public SizeChangeListenableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangeListener(OnSizeChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With no listener set, or after it was cleared with null, size changes go to FrameLayout
		// only.
		if (listener != null) {
			listener.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
