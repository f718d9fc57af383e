/* Stand-in for the maker's ad SDK (com.nordetix.ad): listener of a native ad's state. */
package com.nordetix.ad.inf;

import com.nordetix.ad.bean.NativeAd;

public interface OnNativeAdStateChangeListener extends OnAdStateChangeListener {
	void onAdLoaded(NativeAd nativeAd);
}
