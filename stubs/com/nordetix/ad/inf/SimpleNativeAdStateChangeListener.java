/* Stand-in for the maker's ad SDK (com.nordetix.ad): a native ad listener that does nothing. */
package com.nordetix.ad.inf;

import com.nordetix.ad.bean.NativeAd;

public class SimpleNativeAdStateChangeListener implements OnNativeAdStateChangeListener {
	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLoadFailed(int errorCode) {
	}

	public void onAdCannotShow(int code) {
	}

	public void onAdLoaded(NativeAd nativeAd) {
	}
}
