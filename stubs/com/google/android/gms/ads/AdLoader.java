/* Stand-in for the AdMob SDK's native AdLoader (an ad service that is not rebuilt). It loads no ad: each load
 * reports failure (no fill) to the builder's AdListener, later on the main thread as the SDK does. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
	private final AdListener mAdListener;

	private AdLoader(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mAdListener != null) {
					mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public static class Builder {
		private AdListener mAdListener;

		public Builder(Context context, String adUnitId) {
		}

		/**
		 * The listener is dropped. The SDK hands loaded ads to it, but none arrive here.
		 */
		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
			return this;
		}

		public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
			return this;
		}

		public Builder withAdListener(AdListener adListener) {
			mAdListener = adListener;
			return this;
		}

		public Builder withNativeAdOptions(NativeAdOptions options) {
			return this;
		}

		public AdLoader build() {
			return new AdLoader(mAdListener);
		}
	}
}
