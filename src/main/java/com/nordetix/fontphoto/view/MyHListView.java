/*
 * A horizontal HListView whose measured height is capped at a dimension resource. Only the height
 * spec is changed, and the width passes through untouched.
 */
package com.nordetix.fontphoto.view;

import android.content.Context;
import android.util.AttributeSet;

import com.finnalwin.fontlab.R;

import it.sephiroth.android.library.widget.HListView;

public class MyHListView extends HListView {

	private int mMaxHeight;

	public MyHListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MyHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyHListView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mMaxHeight = getResources().getDimensionPixelSize(
				R.dimen.hlist_view_max_height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// For every spec mode this equals heightSize, since getDefaultSize returns that same value
		// for UNSPECIFIED.
		int height = getDefaultSize(heightSize, heightMeasureSpec);
		// Example: a spec of 800 with a cap of 300 becomes EXACTLY 300, even if the parent gave
		// AT_MOST. Specs at or under the cap pass through unchanged.
		if (height > mMaxHeight) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight,
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
