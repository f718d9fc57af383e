// Stand-in for HListView (it.sephiroth.android.library.widget), which is not served: a small horizontal list.
// It keeps one child per adapter item (no recycling), lays them out in a row, scrolls sideways with a drag,
// reports a tap on an item to the OnItemClickListener, and rebinds on notifyDataSetChanged.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Builds one child per adapter item and lays them in a row, unlike HListView, which creates only
 * the visible children and recycles the rest. A drag past the touch slop scrolls, clamped to the
 * content, and a lift with no drag reports the child under it as an item click. There is no fling.
 */
public class HListView extends AbsHListView {
	private final int mTouchSlop;
	private ListAdapter mAdapter;
	private float mDownX, mLastX;
	private boolean mDragging;
	private int mChecked = -1;
	private int mPendingSelection = -1;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		removeAllViewsInLayout();
		scrollTo(0, 0);
		populate();
	}

	/** Binds one child per item, handing the current child back to the adapter as convertView. */
	private void populate() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View v = mAdapter.getView(i, old, this);
			if (v != old) {
				if (old != null) {
					removeViewInLayout(old);
				}
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				addViewInLayout(v, i, lp == null ? generateDefaultLayoutParams() : lp, true);
			}
			v.setActivated(i == mChecked);
		}
		if (getChildCount() > count) {
			removeViewsInLayout(count, getChildCount() - count);
		}
		requestLayout();
		invalidate();
	}

	public void setItemChecked(int position, boolean checked) {
		if (checked) {
			// The checked state applies with no choice mode set, unlike HListView, which ignores
			// setItemChecked in CHOICE_MODE_NONE.
			mChecked = position;
		} else if (mChecked == position) {
			mChecked = -1;
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setActivated(i == mChecked);
		}
	}

	/** Scrolls so that the item at position starts at the left edge, as far as the row allows. */
	public void setSelection(int position) {
		mPendingSelection = position;
		requestLayout();
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int vpad = getPaddingTop() + getPaddingBottom();
		int width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			ViewGroup.LayoutParams lp = c.getLayoutParams();
			int ws = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			c.measure(ws, getChildMeasureSpec(heightMeasureSpec, vpad, lp.height));
			width += c.getMeasuredWidth();
			height = Math.max(height, c.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + vpad, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			c.layout(x, getPaddingTop(), x + c.getMeasuredWidth(), getPaddingTop() + c.getMeasuredHeight());
			x += c.getMeasuredWidth();
		}
		if (mPendingSelection >= 0 && mPendingSelection < getChildCount()) {
			scrollTo(getChildAt(mPendingSelection).getLeft() - getPaddingLeft(), 0);
		}
		mPendingSelection = -1;
		scrollTo(clamp(getScrollX()), 0);
	}

	private int clamp(int scrollX) {
		int content = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
		return Math.max(0, Math.min(scrollX, content - getWidth()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = ev.getX();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					mDragging = true;
					mLastX = ev.getX();
				}
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = ev.getX();
				mDragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					mDragging = true;
				}
				if (mDragging) {
					scrollTo(clamp(getScrollX() + Math.round(mLastX - ev.getX())), 0);
					mLastX = ev.getX();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!mDragging) {
					int x = Math.round(ev.getX()) + getScrollX();
					for (int i = 0; i < getChildCount(); i++) {
						View c = getChildAt(i);
						if (x >= c.getLeft() && x < c.getRight()) {
							performItemClick(c, i, mAdapter.getItemId(i));
							break;
						}
					}
				}
				mDragging = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				return true;
		}
		return false;
	}
}
