/* Stand-in for the AdMob SDK's NativeContentAd (an ad service that is not rebuilt): the members the ad library reads. */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public abstract class NativeContentAd extends NativeAd {
	public interface OnContentAdLoadedListener {
		void onContentAdLoaded(NativeContentAd ad);
	}

	public abstract CharSequence getHeadline();

	public abstract CharSequence getBody();

	public abstract CharSequence getCallToAction();

	public abstract NativeAd.Image getLogo();

	public abstract VideoController getVideoController();

	public abstract void destroy();
}
