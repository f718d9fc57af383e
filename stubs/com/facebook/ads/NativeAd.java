/* Stand-in for the Facebook Audience Network SDK's NativeAd (an ad service that is not rebuilt). It loads no ad:
 * each load reports an error (no fill) to the listener, later on the main thread as the SDK does. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
	public enum MediaCacheFlag {
		ALL
	}

	public static class Image {
	}

	private AdListener mAdListener;

	public NativeAd(Context context, String placementId) {
	}

	public static void downloadAndDisplayImage(Image image, ImageView imageView) {
	}

	/**
	 * Always false here, unlike the SDK after a successful load.
	 */
	public boolean isAdLoaded() {
		return false;
	}

	public String getAdBody() {
		return null;
	}

	public String getAdTitle() {
		return null;
	}

	public String getAdSubtitle() {
		return null;
	}

	public String getAdCallToAction() {
		return null;
	}

	public String getAdChoicesLinkUrl() {
		return null;
	}

	public String getAdSocialContext() {
		return null;
	}

	public Image getAdIcon() {
		return null;
	}

	public Image getAdChoicesIcon() {
		return null;
	}

	public void registerViewForInteraction(View view) {
	}

	public void unregisterView() {
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(MediaCacheFlag flag) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mAdListener != null) {
					mAdListener.onError(NativeAd.this, new AdError("No fill"));
				}
			}
		});
	}
}
