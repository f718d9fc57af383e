/*
 * Loads an AdMob native ad through an AdLoader that accepts either an app-install or a content ad,
 * and wraps whichever arrives in a private renderer subclass that builds, shows and destroys its
 * view. Three checks gate each load: no new load while one is in flight, while an ad is held, or
 * once the attempt count reaches the maximum. Failures retry through the listener until that
 * maximum and then report failure; a successful load stores the renderer and notifies the base
 * class. show() needs a held renderer, and dismiss() drops it, so the next show needs a new load.
 */
package com.nordetix.adlibrary;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class AdmobNativeBanner extends AbsAd implements NativeAppInstallAd.OnAppInstallAdLoadedListener, NativeContentAd.OnContentAdLoadedListener {
    /**
     * Renderer for the last loaded ad; set only in adLoaded() and cleared by dismiss().
     */
    private AdmobNativeAdAdvanced mAdAdvanced;
    private final String adKey;
    private final int adType;
    private int mMaxRetryTime;
    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Log.d(TAG,location+" admob load failed "+adKey);
            // Cleared before retrying, since loadAd() refuses to start while a request is marked
            // in flight.
            mRequesting = false;
            // With a maximum of 2, the first failure (count 1) loads again and the second (count
            // 2) reports failure.
            if (mRequestTime == mMaxRetryTime){
                setLoadFailed();
            }else if (mRequestTime < mMaxRetryTime){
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
    };
    private boolean mLoaded = false;
    private int mRequestTime = 0;
    /**
     * True from the moment an AdLoader starts until it either fails or delivers an ad.
     */
    private boolean mRequesting = false;

    /**
     * Layout resource from AdInfo; a nonzero value overrides the type-based default layouts in
     * both renderers.
     */
    private int mAdLayout;
    public AdmobNativeBanner(AdInfo adInfo) {
        super(adInfo);
        adKey = adInfo.getAdKey();
        adType = adInfo.getType();
        mMaxRetryTime = adInfo.getMaxRetryTime();
        mAdLayout = adInfo.getAdLayout();
    }

    @Override
    public boolean isLoaded() {
        return mLoaded;
    }
    @Override
    public void show(ViewGroup container) {
        // Both show() variants dereference mAdAdvanced, so they need a completed load that has not
        // since been dismissed.
        mAdAdvanced.showAd(container);
    }
    @Override
    public void show(ViewGroup container, int layoutId) {
        mAdAdvanced.showAd(container, layoutId);
    }

    @Override
    public void request() {
        mRequestTime = 0;
        loadAd();
    }

    private void loadAd(){
        // The mLoaded check blocks new loads while an ad is held, so after a successful load
        // request() does nothing until dismiss() clears it.
        if (!mLoaded && !mRequesting && mRequestTime < mMaxRetryTime) {
            mRequesting = true;
            // One loader registers both native formats; the SDK calls back through
            // onAppInstallAdLoaded or onContentAdLoaded, and failures go to mAdListener. Images
            // are requested in portrait orientation and video starts unmuted.
            AdLoader adLoader = new AdLoader.Builder(AdConfigration.getInstance().getContext(), adKey)
                    .forAppInstallAd(this)
                    .forContentAd(this)
                    .withAdListener(mAdListener)
                    .withNativeAdOptions(new NativeAdOptions.Builder().setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT).setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build()).build()).build();
            adLoader.loadAd(new AdRequest.Builder().build());
            mRequestTime++;
            Log.d(TAG,location+" request ad "+adKey+" time = "+mRequestTime);
        }
    }

    @Override
    public int getSource() {
        return AdSource.ADMOB_NATIVE;
    }

    @Override
    public void dismiss(ViewGroup parent) {
        // mAdAdvanced and mLoaded are cleared whatever container is passed; removal and
        // destruction of the ad view happen only when it matches the container the ad was shown
        // in.
        if (mAdAdvanced != null){
            mAdAdvanced.dismissAd(parent);
        }
        mAdAdvanced= null;
        mLoaded = false;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        adLoaded(new AppInstallAd(nativeAppInstallAd,adType));
    }

    /**
     * Shared by both format callbacks: stores the renderer, ends the in-flight state, notifies the
     * base class and resets the attempt count for the next request.
     */
    private void adLoaded(AdmobNativeAdAdvanced adAdvanced){
        Log.d(TAG, location+" admob native banner loadcompleted "+adKey);
        mAdAdvanced = adAdvanced;
        mLoaded = true;
        mRequesting = false;
        setAdLoaded();
        mRequestTime = 0;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        adLoaded(new ContentAd(nativeContentAd,adType));
    }
    private static final String TAG = "AdmobNativeBanner";
    /**
     * Inner, non-static renderer base that reads the outer location, adKey and, in subclasses,
     * mAdLayout. showAd builds a view through the subclass, attaches it and remembers both the
     * view and the container, so dismissAd can undo exactly that placement.
     */
    private abstract class AdmobNativeAdAdvanced{
        private ViewGroup mContainer;
        private View mAdView;
        public void showAd(ViewGroup container,int layoutId){
            View adView = onCreateAdView(container, layoutId);
            // A null view from the subclass leaves the container and the remembered state
            // untouched.
            if (adView != null) {
                mAdView = adView;
                container.addView(adView);
                mContainer = container;
                Log.e("AdmobNativeBanner",location+" show admob native key: "+adKey);
            }
        }
        public void showAd(ViewGroup container){
            View adView = onCreateAdView(container);
            if (adView != null){
                mAdView =adView;
                container.addView(adView);
                mContainer = container;
                Log.e("AdmobNativeBanner",location+" show admob native key: "+adKey);
            }
        }
        public void dismissAd(ViewGroup container){
            // Only the container last shown into can dismiss; the removed view is then handed to
            // onDestroy, which destroys the native ad.
            if (mContainer == container && mAdView != null){
                mContainer.removeView(mAdView);
                onDestroy(mAdView);
            }
        }
        protected abstract View onCreateAdView(ViewGroup container,int layoutId);
        protected abstract View onCreateAdView(ViewGroup container);
        protected abstract void onDestroy(View adView);
    }
    private class ContentAd extends AdmobNativeAdAdvanced {
        private final NativeContentAd mConentAd;
        private final int mLayoutId;
        public ContentAd(NativeContentAd conentAd,int adType) {
            super();
            mConentAd = conentAd;
            // Layout choice: a configured mAdLayout wins; otherwise MEDIUM_RECTANGLE gets the
            // medium-rectangle layout and every other type gets the banner layout.
            if (mAdLayout != 0){
                mLayoutId = mAdLayout;
            }else {
                mLayoutId = adType == AdType.MEDIUM_RECTANGLE?R.layout.layout_admob_native_medium_rectangle:R.layout.layout_admob_native_banner;
            }
        }

        @Override
        protected View onCreateAdView(ViewGroup container,int layoutId) {
            LayoutInflater inflater = LayoutInflater.from(AdConfigration.getInstance().getContext());
            // The SDK ad-view wrapper is inflated first and the chosen custom layout is added
            // inside it, so every lookup below searches the custom layout. That layout needs the
            // headline, media, rating, icon and call-to-action ids; the body view is optional.
            NativeContentAdView adView = (NativeContentAdView) inflater.inflate(R.layout.layout_native_content_adview,container,false);
            View customView = inflater.inflate(layoutId, container, false);
            adView.addView(customView);
            CharSequence headLine = mConentAd.getHeadline();
            TextView tvHeadLine = (TextView) adView.findViewById(R.id.admob_ad_headline);
            MediaView mediaView = (MediaView) adView.findViewById(R.id.admob_ad_media);
            resizeMediaView(mediaView);
            CharSequence callToAction = mConentAd.getCallToAction();
            CharSequence body = mConentAd.getBody();
            TextView tvBody = (TextView) adView.findViewById(R.id.admob_ad_body);
            if (tvBody != null) {
                tvBody.setText(body);
            }

            RatingBar ratingBar = ((RatingBar) adView.findViewById(R.id.admob_ad_rating));
            // Content ads carry no star rating, so the rating view is always hidden.
            ratingBar.setVisibility(View.GONE);
            ImageView ivIcon = (ImageView) adView.findViewById(R.id.admob_ad_icon);
            // The advertiser logo fills the icon slot; without a logo the icon view is hidden.
            if (mConentAd.getLogo() != null) {
                ivIcon.setImageDrawable(mConentAd.getLogo().getDrawable());
            }else {
                ivIcon.setVisibility(View.GONE);
            }
            TextView tvCallToAction = (TextView) adView.findViewById(R.id.admob_ad_calltoaction);
            tvCallToAction.setText(callToAction);
            tvHeadLine.setText(headLine);

            // Asset views are registered before setNativeAd() so that the ad is bound to the views
            // that display it.
            adView.setHeadlineView(tvHeadLine);
            adView.setMediaView(mediaView);
            adView.setCallToActionView(tvCallToAction);
            adView.setLogoView(ivIcon);
            adView.setNativeAd(mConentAd);
            return adView;
        }

        @Override
        protected View onCreateAdView(ViewGroup container) {
            return onCreateAdView(container,mLayoutId);
        }

        @Override
        protected void onDestroy(View adView) {
            NativeContentAdView contentAdView = (NativeContentAdView) adView;
            if (mConentAd.getVideoController().hasVideoContent()){
                contentAdView.setMediaView(null);
                contentAdView.setNativeAd(mConentAd);
            }
            mConentAd.destroy();
        }
    }


    private class AppInstallAd extends AdmobNativeAdAdvanced {
        private final NativeAppInstallAd mAppInstallAd;
        private final int mLayoutId;
        /**
         * Same layout selection as ContentAd.
         */
        public AppInstallAd(NativeAppInstallAd appInstallAd,int adType) {
            super();
            mAppInstallAd = appInstallAd;
            if (mAdLayout != 0){
                mLayoutId = mAdLayout;
            }else {

                mLayoutId = adType == AdType.MEDIUM_RECTANGLE?R.layout.layout_admob_native_medium_rectangle:R.layout.layout_admob_native_banner;
            }
        }

        @Override
        protected View onCreateAdView(ViewGroup container,int layoutId) {
            LayoutInflater inflater = LayoutInflater.from(AdConfigration.getInstance().getContext());
            NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(R.layout.layout_native_app_install_adview,container,false);
            View cutomView = inflater.inflate(layoutId, container, false);
            adView.addView(cutomView);
            CharSequence headLine = mAppInstallAd.getHeadline();
            NativeAd.Image icon = mAppInstallAd.getIcon();
            TextView tvHeadLine = (TextView) adView.findViewById(R.id.admob_ad_headline);
            MediaView mediaView = (MediaView) adView.findViewById(R.id.admob_ad_media);
            resizeMediaView(mediaView);
            // The star rating is copied into the rating bar as a float and, unlike content ads,
            // registered with the ad view.
            double rating = mAppInstallAd.getStarRating();
            CharSequence callToAction = mAppInstallAd.getCallToAction();
            CharSequence body = mAppInstallAd.getBody();
            TextView tvBody = (TextView) adView.findViewById(R.id.admob_ad_body);
            if (tvBody != null) {
                tvBody.setText(body);
            }
            RatingBar ratingBar = (RatingBar) adView.findViewById(R.id.admob_ad_rating);
            ratingBar.setRating((float) rating);
            ImageView ivIcon = (ImageView) adView.findViewById(R.id.admob_ad_icon);
            // The app icon fills the icon slot; without an icon the icon view is hidden.
            if(icon!=null){
                ivIcon.setImageDrawable(icon.getDrawable());
            }else {
                ivIcon.setVisibility(View.GONE);
            }
            TextView tvCallToAction = (TextView) adView.findViewById(R.id.admob_ad_calltoaction);
            tvCallToAction.setText(callToAction);
            tvHeadLine.setText(headLine);

            adView.setHeadlineView(tvHeadLine);
            adView.setMediaView(mediaView);
            adView.setStarRatingView(ratingBar);
            adView.setCallToActionView(tvCallToAction);
            adView.setIconView(ivIcon);
            adView.setNativeAd(mAppInstallAd);
            return adView;
        }

        @Override
        protected View onCreateAdView(ViewGroup container) {
            return onCreateAdView(container,mLayoutId);
        }

        @Override
        protected void onDestroy(View adView) {
            NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) adView;
            if (mAppInstallAd.getVideoController().hasVideoContent()){
                appInstallAdView.setMediaView(null);
                appInstallAdView.setNativeAd(mAppInstallAd);
            }
            mAppInstallAd.destroy();
        }
    }

    /**
     * Posted to the view's queue so it runs after layout, when the width is known; with a width of
     * 0 or no layout params the inflated size is kept.
     */
    private void resizeMediaView(final MediaView mediaView){
        mediaView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
                if (layoutParams != null) {
                    if (mediaView.getWidth() > 0) {
                        float h = 0.52397260273973f;
                        layoutParams.width = mediaView.getWidth();
                        // Height follows the width times the fixed factor: a width of 1000 px
                        // gives a height of 523 px after truncation.
                        layoutParams.height = (int) (mediaView.getWidth() * h);
                        mediaView.setLayoutParams(layoutParams);
                    }
                }
            }
        });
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
