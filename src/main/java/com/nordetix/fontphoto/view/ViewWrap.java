package com.nordetix.fontphoto.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets a margin of a view whose layout params are margin params.
 */
public class ViewWrap {

	private View mView;

	public ViewWrap(View view) {
		mView = view;
	}

	public void setMarginTop(int margin) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
		lp.topMargin = margin;
		mView.setLayoutParams(lp);
	}

	public void setMarginBottom(int margin) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
		lp.bottomMargin = margin;
		mView.setLayoutParams(lp);
	}
}
