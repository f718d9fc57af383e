/* Stand-in for the AdMob SDK's NativeAppInstallAd (an ad service that is not rebuilt): the members the ad library reads. */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public abstract class NativeAppInstallAd extends NativeAd {
	public interface OnAppInstallAdLoadedListener {
		void onAppInstallAdLoaded(NativeAppInstallAd ad);
	}

	public abstract CharSequence getHeadline();

	public abstract CharSequence getBody();

	public abstract CharSequence getCallToAction();

	public abstract NativeAd.Image getIcon();

	public abstract Double getStarRating();

	public abstract VideoController getVideoController();

	public abstract void destroy();
}
