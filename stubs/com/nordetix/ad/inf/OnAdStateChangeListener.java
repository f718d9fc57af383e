/* Stand-in for the maker's ad SDK (com.nordetix.ad): listener of an ad's state. */
package com.nordetix.ad.inf;

public interface OnAdStateChangeListener {
	void onAdLoaded();

	void onAdOpened();

	void onAdClosed();

	void onAdLoadFailed(int errorCode);

	void onAdCannotShow(int code);
}
