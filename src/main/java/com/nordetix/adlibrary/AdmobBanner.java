/*
 * Wraps one AdMob banner view that is created once and reused. request() starts a load with a
 * fresh attempt count, and the listener retries failed loads until the configured maximum, then
 * reports failure. A successful load marks the ad loaded and notifies the base class. show() moves
 * the same view into the given container, and dismiss() removes it only from its current parent.
 */
package com.nordetix.adlibrary;

import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBanner extends AbsAd{
    private AdView mAdView;
    private boolean mLoaded = false;
    private int mMaxRetryTime;
    /**
     * Attempts made since the last request() or successful load; loadAd() increments it and stops
     * once it reaches mMaxRetryTime, so a maximum of 0 never starts a load.
     */
    private int mRequestTime = 0;
    private final int adType;
    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Log.d(TAG,location+" admob request failed "+mRequestTime+" key = "+mAdView.getAdUnitId());
            // With a maximum of 3, the first two failures trigger another loadAd() and the third
            // finds the count equal to 3 and reports failure.
            if (mRequestTime == mMaxRetryTime){
                setLoadFailed();
            }else if (mRequestTime < mMaxRetryTime) {
                loadAd();
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.d(TAG,location+" admob request completed key = "+mAdView.getAdUnitId());
            mLoaded = true;
            setAdLoaded();
            // Reset so a later failed refresh of this view gets the full retry budget again.
            mRequestTime = 0;
        }
    };
    private static final String TAG = "AdmobBanner";
    public AdmobBanner(AdInfo adInfo) {
        super(adInfo);
        mMaxRetryTime = adInfo.getMaxRetryTime();
        adType = adInfo.getType();
        mAdView = new AdView(AdConfigration.getInstance().getContext());
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(adInfo.getAdKey());
        mAdView.setAdListener(mAdListener);
    }

    /**
     * Only BANNER and MEDIUM_RECTANGLE map to a size; any other type yields null.
     */
    private AdSize getAdSize(){
        AdSize adSize = null;
        switch (adType){
            case AdType.BANNER:
                adSize = AdSize.SMART_BANNER;
                break;
            case AdType.MEDIUM_RECTANGLE:
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;
        }
        return adSize;
    }
    @Override
    public boolean isLoaded() {
        return mLoaded;
    }

    @Override
    public void show(ViewGroup container) {
        // Android allows a view only one parent, so the view is detached from any earlier
        // container before it is added.
        detachAdView();
        container.addView(mAdView);
    }
    @Override
    public void show(ViewGroup container, int layoutId) {
        Log.e("AdmobBanner",location+" show admob banner key: "+getAdKey());
        show(container);
    }

    private void detachAdView(){
        if (mAdView.getParent() != null){
            ViewGroup parent = (ViewGroup) mAdView.getParent();
            parent.removeView(mAdView);
        }
    }
    @Override
    public void request() {
        mRequestTime = 0;
        loadAd();
    }
    private void loadAd(){
        // Skipping while the view is already loading keeps overlapping requests from counting as
        // extra attempts.
        if (!mAdView.isLoading() && mRequestTime < mMaxRetryTime ) {
            Log.d(TAG,location+" loadAd "+getAdKey());
            AdRequest adRequest = new AdRequest.Builder().build();

            mAdView.loadAd(adRequest);
            mRequestTime++;
        }
    }
    @Override
    public int getSource() {
        return AdSource.ADMOB;
    }

    @Override
    public void dismiss(ViewGroup parent) {
        if (mAdView != null){
            // Only the container currently holding the view can dismiss it; isLoaded() then
            // reports false until the next successful load.
            if (mAdView.getParent() == parent){
                parent.removeView(mAdView);
                mLoaded = false;
            }
        }
    }

    @Override
    public void setRequestLocation(int location) {
        this.location = location;
    }
    /**
     * Request location used only in log messages; -1 until setRequestLocation() is called.
     */
    private int location = -1;
}
