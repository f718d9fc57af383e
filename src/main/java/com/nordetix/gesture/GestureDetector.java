package com.nordetix.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Android's gesture detector with one more callback, onUp, fired on every ACTION_UP after the
 * other callbacks have seen the event.
 */
public class GestureDetector {

	public interface OnGestureListener extends android.view.GestureDetector.OnGestureListener {
		boolean onUp(MotionEvent e);
	}

	private final android.view.GestureDetector mDetector;
	private final OnGestureListener mListener;

	public GestureDetector(Context context, OnGestureListener listener) {
		mListener = listener;
		mDetector = new android.view.GestureDetector(context, listener);
	}

	public void setIsLongpressEnabled(boolean isLongpressEnabled) {
		mDetector.setIsLongpressEnabled(isLongpressEnabled);
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = mDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			handled |= mListener.onUp(event);
		}
		return handled;
	}
}
