/* Stand-in for the maker's ad SDK (com.nordetix.ad): an ad service that is not rebuilt. It loads no ad: a load
 * reports failure to the listener it was given, and nothing is ever shown. */
package com.nordetix.ad;

import android.app.Activity;

import com.nordetix.ad.inf.OnAdStateChangeListener;

public class RCAd {

	private final OnAdStateChangeListener mListener;

	private RCAd(OnAdStateChangeListener listener) {
		mListener = listener;
	}

	public static RCAd buildHomePageNativeAd(Activity activity, OnAdStateChangeListener preListener, OnAdStateChangeListener mainListener) {
		return new RCAd(mainListener);
	}

	public static RCAd buildFullScreenAd(Activity activity, String id, String facebookKey, String admobKey, boolean a, boolean b,
			OnAdStateChangeListener listener, Object clickListener, Object nativeListener) {
		return new RCAd(listener);
	}

	public void loadAd() {
		if (mListener != null) {
			mListener.onAdLoadFailed(0);
		}
	}

	public void show() {
		if (mListener != null) {
			mListener.onAdCannotShow(0);
		}
	}

	public void release() {
	}
}
