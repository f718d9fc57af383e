/* Stand-in for the AdMob SDK's banner AdView (an ad service that is not rebuilt). It loads no ad: each load
 * reports failure (no fill) to the listener, later on the main thread as the SDK does. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mLoading;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Ignored here; the SDK needs a size set before loadAd.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return mAdUnitId;
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public boolean isLoading() {
		return mLoading;
	}

	public void loadAd(AdRequest adRequest) {
		mLoading = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mLoading = false;
				if (mAdListener != null) {
					mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}
}
