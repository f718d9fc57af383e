/*
 * A GridView that handles touches itself: dispatchTouchEvent maps each touch point to the index of
 * the visible child under it and reports it through OnGridCallback. While the finger is down it
 * reports moves, on release over a cell it reports a selection, and on release outside any cell or
 * on cancel it reports a cancellation. Without a callback, touches are still consumed but nothing
 * is reported. Indices come from getChildAt, so they count visible children, not adapter
 * positions.
 */
package com.nordetix.nocrop.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class ColorPickerGrid extends GridView implements
		View.OnLongClickListener, AdapterView.OnItemLongClickListener {

	private Handler handler;
	private GestureDetectorCompat mGestureDetector;
	private OnGridCallback onGridCallback;

	/**
	 * Sixteen colour values as six-digit hex strings without a leading #.
	 */
	String[] colors = new String[] { "000000", "993300", "333300", "003300",
			"003366", "000080", "333399", "333333", "800000", "FF6600",
			"808000", "008000", "008080", "0000FF", "666699", "808080" };

	public ColorPickerGrid(Context context) {
		super(context);
		// A transparent selector keeps the grid from highlighting pressed cells.
		setSelector(android.R.color.transparent);
		setGesture();
	}

	public ColorPickerGrid(Context context, AttributeSet attr) {
		super(context, attr);
		setSelector(android.R.color.transparent);
		setGesture();
	}

	/**
	 * Hit rects are in this view's coordinates, as are MotionEvent getX and getY; returns the
	 * first child containing the point, or -1.
	 */
	private int findChild(int x, int y) {
		Log.i("pickergrid", "findChild");
		int count = this.getChildCount();
		Rect r = new Rect();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.getHitRect(r);
			if (r.contains(x, y)) {
				Log.i("pickergrid", "findChild return " + i);
				return i;
			}
		}
		return -1;
	}

	private void setGesture() {
		mGestureDetector = new GestureDetectorCompat(this.getContext(),
				new MySimpleOnGestureListener());
	}

	class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
	}

	public final void attachHandler(Handler h) {
		handler = h;
	}

	/**
	 * Last child index found; each case sets it and reads it at once.
	 */
	private int childIndex;

	public void setOnGridCallback(OnGridCallback onGridCallback) {
		this.onGridCallback = onGridCallback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}

	/**
	 * Each position is a visible-child index as returned by findChild.
	 */
	public static interface OnGridCallback {
		void onGridColorSelected(int position);

		void onGridColorMove(int position);

		void onGridMoveCancelled();
	}

	/**
	 * super is never called, so neither the children nor GridView's own scrolling and clicks see
	 * events; returning true consumes ACTION_DOWN so the rest of the gesture keeps arriving.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (this.onGridCallback != null) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			Log.i("pickergrid", "action: " + ev.getAction());
			// getActionMasked drops pointer-index bits; secondary-pointer actions match no case
			// and report nothing.
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Down and every move event report the cell under the finger, so the same index
				// can repeat many times.
				childIndex = findChild(x, y);
				if (childIndex >= 0) {
					onGridCallback.onGridColorMove(childIndex);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				childIndex = findChild(x, y);
				if (childIndex >= 0) {
					onGridCallback.onGridColorMove(childIndex);
				}
				break;
			case MotionEvent.ACTION_UP:
				childIndex = findChild(x, y);
				if (childIndex >= 0) {
					onGridCallback.onGridColorSelected(childIndex);
				} else
					onGridCallback.onGridMoveCancelled();
				break;
			// Cancel always reports a cancellation, wherever the pointer is.
			case MotionEvent.ACTION_CANCEL:
				childIndex = findChild(x, y);
				onGridCallback.onGridMoveCancelled();
				break;
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Long clicks are consumed without further action.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return true;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
