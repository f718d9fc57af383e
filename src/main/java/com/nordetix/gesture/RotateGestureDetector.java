package com.nordetix.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects a two-finger twist: the change of the angle of the line through the first two pointers.
 */
public class RotateGestureDetector {

	public interface OnRotateGestureListener {
		boolean onRotate(RotateGestureDetector detector);

		boolean onRotateBegin(RotateGestureDetector detector);

		void onRotateEnd(RotateGestureDetector detector);
	}

	public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
		public boolean onRotate(RotateGestureDetector detector) {
			return false;
		}

		public boolean onRotateBegin(RotateGestureDetector detector) {
			return true;
		}

		public void onRotateEnd(RotateGestureDetector detector) {
		}
	}

	private final OnRotateGestureListener mListener;
	private boolean mInProgress;
	private float mPrevAngle;
	private float mDelta;

	public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
			mPrevAngle = angle(event);
			mDelta = 0;
			mInProgress = mListener.onRotateBegin(this);
		} else if (action == MotionEvent.ACTION_MOVE && mInProgress && event.getPointerCount() >= 2) {
			float angle = angle(event);
			mDelta = mPrevAngle - angle;
			if (mDelta > 180) {
				mDelta -= 360;
			} else if (mDelta < -180) {
				mDelta += 360;
			}
			if (mListener.onRotate(this)) {
				mPrevAngle = angle;
			}
		} else if ((action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2) || action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			if (mInProgress) {
				mListener.onRotateEnd(this);
				mInProgress = false;
			}
		}
		return true;
	}

	private static float angle(MotionEvent event) {
		double dx = event.getX(1) - event.getX(0);
		double dy = event.getY(1) - event.getY(0);
		return (float) Math.toDegrees(Math.atan2(dy, dx));
	}

	/** Degrees turned since the last handled onRotate, previous angle minus current: clockwise on screen is negative. */
	public float getRotationDegreesDelta() {
		return mDelta;
	}
}
