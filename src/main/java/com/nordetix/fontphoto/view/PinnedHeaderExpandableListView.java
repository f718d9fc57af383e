/*
 * The header view is taken from the listener once, when the listener is set. The list measures it,
 * lays it out at its own top-left and draws it after the rows, so it covers the top of the first
 * row. It is refreshed after every layout and every scroll callback. refreshHeader finds the group
 * of the first visible row and hands the view, that group and its expanded state back to the
 * listener.
 */
package com.nordetix.fontphoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An expandable list that keeps the header of its first visible group pinned at the top. The
 * listener makes the header view and fills it in whenever the first visible group changes.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnHeaderUpdateListener {
		View getPinnedHeader();

		void updatePinnedHeader(View headerView, int firstVisibleGroupPos, boolean isExpanded);
	}

	private OnHeaderUpdateListener mHeaderUpdateListener;
	private View mHeaderView;

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list listens to its own scrolling. A later setOnScrollListener call would replace
		// this and stop the header updates.
		setOnScrollListener(this);
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		mHeaderUpdateListener = listener;
		// Clearing the listener also drops the header, so nothing is pinned.
		mHeaderView = listener == null ? null : listener.getPinnedHeader();
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			// Placed at the view's top-left at its measured size; padding is not applied.
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
			refreshHeader();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after super so it sits above the rows, and only while some row exists.
		if (mHeaderView != null && getChildCount() > 0) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	private void refreshHeader() {
		if (mHeaderView == null || mHeaderUpdateListener == null || getExpandableListAdapter() == null) {
			return;
		}
		// The flat position counts group and child rows alike. Unpacking it gives the owning group
		// whether the top row is a group row or a child.
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(packed);
		// Skips a group index outside the adapter's current range.
		if (group >= 0 && group < getExpandableListAdapter().getGroupCount()) {
			mHeaderUpdateListener.updatePinnedHeader(mHeaderView, group, isGroupExpanded(group));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		refreshHeader();
	}
}
