package com.nordetix.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/** Detects a drag: the move of the focus point (the mean of the pointers) between events. */
public class MoveGestureDetector {

	public interface OnMoveGestureListener {
		boolean onMove(MoveGestureDetector detector);

		boolean onMoveBegin(MoveGestureDetector detector);

		void onMoveEnd(MoveGestureDetector detector);
	}

	public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
		public boolean onMove(MoveGestureDetector detector) {
			return false;
		}

		public boolean onMoveBegin(MoveGestureDetector detector) {
			return true;
		}

		public void onMoveEnd(MoveGestureDetector detector) {
		}
	}

	private final OnMoveGestureListener mListener;
	private final PointF mFocusDelta = new PointF();
	private final PointF mPrevFocus = new PointF();
	private boolean mInProgress;

	public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				focus(event, mPrevFocus);
				mFocusDelta.set(0, 0);
				if (!mInProgress) {
					mInProgress = mListener.onMoveBegin(this);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mInProgress) {
					PointF f = new PointF();
					focus(event, f);
					mFocusDelta.set(f.x - mPrevFocus.x, f.y - mPrevFocus.y);
					if (mListener.onMove(this)) {
						mPrevFocus.set(f);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mInProgress) {
					mListener.onMoveEnd(this);
					mInProgress = false;
				}
				break;
			default:
				break;
		}
		return true;
	}

	private static void focus(MotionEvent event, PointF out) {
		int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float x = 0, y = 0;
		int n = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i == skip) {
				continue;
			}
			x += event.getX(i);
			y += event.getY(i);
			n++;
		}
		out.set(x / n, y / n);
	}

	public PointF getFocusDelta() {
		return mFocusDelta;
	}
}
