/*
 * Wraps a Facebook native ad as an AbsAd. request() resets the counters and calls loadAd(), which
 * builds a new NativeAd with this object as its listener. onError retries until the retry limit
 * and then calls setLoadFailed; onAdLoaded records the load time and calls setAdLoaded. show()
 * inflates a layout, fills whichever ad views that layout contains, registers the view for
 * interaction and adds it to the container, remembering it per container so dismiss() can remove
 * it. A load can be shown once, and it also lapses thirty minutes after loading.
 */
package com.nordetix.adlibrary;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.HashMap;
import java.util.Map;

public class FacebookNative extends AbsAd implements AdListener {
    /**
     * Loaded ads this old or older (30 minutes in milliseconds) are reported as not loaded by
     * isLoaded().
     */
    private final static long EXPIRE_TIMEMILLIS = 30 * 60 * 1000;
    private static final String TAG = "FacebookNative";
    private String mAdKey;
    private int mMaxRetryTime;
    /**
     * Counts attempts in the current request cycle. request() and a successful load reset it to
     * zero, and loadEnd() adds one after each callback.
     */
    private int mRequestTime;
    /**
     * Guards loadAd() so that no second NativeAd is created while a load is outstanding.
     */
    private boolean mRequesting = false;
    /**
     * Set on a successful load and cleared by show(), so each load can be shown once.
     */
    private boolean mAdLoaded = false;
    private NativeAd mNativeAd;
    /**
     * Maps each container to the view this class added to it, so dismiss() removes exactly that
     * view.
     */
    private Map<ViewGroup, View> mDisplaying = new HashMap<>();
    private int type;
    private int mLayoutId;
    private long mAdLoadedTime;

    public FacebookNative(AdInfo adInfo) {
        super(adInfo);
        type = adInfo.getType();
        mAdKey = adInfo.getAdKey();
        mLayoutId = adInfo.getAdLayout();
        mMaxRetryTime = adInfo.getMaxRetryTime();
    }

    @Override
    public boolean isLoaded() {
        // The SDK must report the ad loaded, it must not have been shown since loading, and it
        // must be younger than EXPIRE_TIMEMILLIS.
        return mNativeAd != null && mNativeAd.isAdLoaded() && mAdLoaded && !isExpired();
    }

    private boolean isExpired() {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes. After
        // show() sets mAdLoadedTime to 0, this is also true.
        return SystemClock.elapsedRealtime() - mAdLoadedTime >= EXPIRE_TIMEMILLIS;
    }

    @Override
    public void show(ViewGroup container, int layoutId) {
        // When the SDK does not report a loaded ad, nothing is inflated or added to the container.
        if (mNativeAd.isAdLoaded()) {
            Log.e(TAG, location + " show facebook Key: " + mAdKey);
            String body = mNativeAd.getAdBody();
            String title = mNativeAd.getAdTitle();
            NativeAd.Image image = mNativeAd.getAdIcon();
            String subTitle = mNativeAd.getAdSubtitle();
            String action = mNativeAd.getAdCallToAction();
            final String choicesLink = mNativeAd.getAdChoicesLinkUrl();
            NativeAd.Image choicesImage = mNativeAd.getAdChoicesIcon();
            String socialContext = mNativeAd.getAdSocialContext();
            // The view is inflated with attachToRoot false so that it is added explicitly after
            // registration below.
            View view = LayoutInflater.from(AdConfigration.getInstance().getContext())
                    .inflate(layoutId, container, false);
            TextView titleTextView;
            // Each view lookup is optional: a layout that lacks an id simply leaves that field
            // out.
            if ((titleTextView = (TextView) view.findViewById(R.id.facebook_ad_title)) != null) {
                titleTextView.setText(title);
            }
            TextView actionTextView;
            if ((actionTextView = (TextView) view.findViewById(R.id.facebook_ad_action)) != null) {
                actionTextView.setText(action);
            }
            ImageView iconImageView;
            if ((iconImageView = (ImageView) view.findViewById(R.id.facebook_ad_icon)) != null) {
                NativeAd.downloadAndDisplayImage(image, iconImageView);
            }
            MediaView mediaView;
            if ((mediaView = (MediaView) view.findViewById(R.id.facebook_ad_cover_image)) != null) {
                mediaView.setNativeAd(mNativeAd);
            }
            TextView textView;
            // Body, subtitle and social context are set only when non-empty; otherwise the
            // layout's own text stays.
            if (!TextUtils.isEmpty(body) && (textView = (TextView) view.findViewById(R.id.facebook_ad_body)) != null) {
                textView.setText(body);
            }
            if (!TextUtils.isEmpty(subTitle) && (textView = (TextView) view.findViewById(R.id.facebook_ad_subtitle)) != null) {
                textView.setText(subTitle);
            }
            if (choicesImage != null) {
                ImageView choicesImageView;
                if ((choicesImageView = (ImageView) view.findViewById(R.id.facebook_ad_ad_choice)) != null) {
                    NativeAd.downloadAndDisplayImage(choicesImage, choicesImageView);
                    if (!TextUtils.isEmpty(choicesLink)) {
                        // Opens the AdChoices link in a viewer. NEW_TASK lets it start from the
                        // configured context, which need not be an Activity. Failures to start are
                        // printed and otherwise ignored.
                        choicesImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(choicesLink));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    AdConfigration.getInstance().getContext().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
            if (!TextUtils.isEmpty(socialContext) && (textView = (TextView) view.findViewById(R.id.facebook_ad_social)) != null) {
                textView.setText(socialContext);
            }
            // The inflated view is registered with the SDK for clicks and impressions before it is
            // placed in the container.
            mNativeAd.registerViewForInteraction(view);
            container.addView(view);
            mDisplaying.put(container, view);
            // Clearing the load time and the flag makes isLoaded() false, so the same load is not
            // shown twice until another request() succeeds.
            mAdLoadedTime = 0;
            mAdLoaded = false;
        }
    }


    @Override
    public void show(ViewGroup container) {
        show(container, mLayoutId);
    }


    @Override
    public void request() {
        // Starts a fresh cycle with zero attempts and no load time.
        mRequestTime = 0;
        mAdLoadedTime = 0;
        loadAd();
    }

    private void loadAd() {
        if (!mRequesting) {
            // With a maximum of 0, no load is ever started.
            if (mRequestTime < mMaxRetryTime) {
                mRequesting = true;
                // Each attempt gets a new NativeAd, which onAdLoaded compares against the
                // callback's ad.
                mNativeAd = new NativeAd(AdConfigration.getInstance().getContext(), mAdKey);
                mNativeAd.setAdListener(this);
                mNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
                Log.d(TAG, location + " facebook start load " + getAdKey());
            }
        }
    }

    @Override
    public int getSource() {
        return AdSource.FACEBOOK;
    }

    @Override
    public void dismiss(ViewGroup container) {
        if (mNativeAd != null) {
            mNativeAd.unregisterView();
        }
        if (mDisplaying.containsKey(container)) {
            View view = mDisplaying.remove(container);
            container.removeView(view);
        }
    }

    /**
     * Called from both callbacks before any retry decision, so loadAd() can start again and the
     * attempt is counted. Example: with a maximum of 3, after the third error mRequestTime is 3
     * and setLoadFailed is called.
     */
    private void loadEnd() {
        mRequesting = false;
        mRequestTime++;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.d(TAG, location + " facebook load error " + getAdKey() + " error is " + adError.getErrorMessage());
        loadEnd();
        if (mRequestTime < mMaxRetryTime) {
            loadAd();
        } else {
            setLoadFailed();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d(TAG, location + " facebook load completed " + getAdKey());
        loadEnd();
        // The flags are set only when the callback's ad is the current instance; unregisterView
        // first detaches any view still registered.
        if (mNativeAd == ad) {
            mNativeAd.unregisterView();
            mAdLoadedTime = SystemClock.elapsedRealtime();
            mAdLoaded = true;
        }
        // Success resets the attempt count so the next request cycle starts from zero.
        mRequestTime = 0;
        setAdLoaded();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    /**
     * Location id used only in log messages; it stays -1 until setRequestLocation is called.
     */
    private int location = -1;

    @Override
    public void setRequestLocation(int location) {
        this.location = location;
    }
}
