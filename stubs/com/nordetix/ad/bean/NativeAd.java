/* Stand-in for the maker's ad SDK (com.nordetix.ad): a native ad; none is ever loaded, so nothing is applied. */
package com.nordetix.ad.bean;

import android.view.View;

public class NativeAd {
	public void applyAdView(View view) {
	}
}
