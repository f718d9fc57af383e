/* Stand-in for the Appodeal ad SDK: an ad service that is not rebuilt. It loads no ad and shows nothing. */
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {
	public static void confirm(int type) {
	}

	public static void initialize(Activity activity, String appKey, int adTypes) {
	}

	/**
	 * Always false here; Appodeal returns true when an ad is shown.
	 */
	public static boolean show(Activity activity, int adTypes) {
		return false;
	}

	public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
	}

	public static void setSkippableVideoCallbacks(SkippableVideoCallbacks callbacks) {
	}
}
