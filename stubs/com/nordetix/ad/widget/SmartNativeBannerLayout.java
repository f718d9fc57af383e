/* Stand-in for the maker's ad SDK (com.nordetix.ad): the banner slot. It loads no ad and stays empty. */
package com.nordetix.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SmartNativeBannerLayout extends FrameLayout {

	public enum TYPE {
		FBNATIVE_AND_ADMOBBANNER
	}

	public SmartNativeBannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initAd(TYPE type) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestory() {
	}
}
