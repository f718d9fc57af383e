/* Stand-in for the AdMob SDK's NativeAppInstallAdView (an ad service that is not rebuilt): a frame for layouts;
 * with no ad loaded there is nothing to bind. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
	public NativeAppInstallAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * These setters keep nothing; the SDK view registers each asset view.
	 */
	public void setHeadlineView(View view) {
	}

	public void setMediaView(MediaView view) {
	}

	public void setStarRatingView(View view) {
	}

	public void setCallToActionView(View view) {
	}

	public void setIconView(View view) {
	}

	public void setNativeAd(NativeAd ad) {
	}
}
