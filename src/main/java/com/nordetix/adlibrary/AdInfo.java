/*
 * Describes one registered ad unit: its key, network source, format type and an optional layout
 * id. It also holds the AbsAd built for it and a use counter checked against maxUseTime. Ad
 * increments the counter on each load failure, and resetAll sets it back to 0.
 */
package com.nordetix.adlibrary;

import android.util.Log;

public class AdInfo {
    private static final String TAG = "AdInfo";
    private AbsAd adInstance;
    /**
     * 0 means no limit on uses.
     */
    public static final int USE_INFINITE = 0;
    public static final int DEFAULT_MAX_RETRY_TIME = 3;

    private final String adKey;
    private final int source;
    private final int type;
    private final int maxUseTime;
    private final int maxRetryTime;

    private int adLayout;
    private int mCurrentUseTime;

    public AdInfo(String adKey, int source, int type, int maxUseTime, int maxRetryTime) {
        this.adKey = adKey;
        this.source = source;
        this.type = type;
        this.maxUseTime = maxUseTime;
        this.maxRetryTime = maxRetryTime;
    }

    public AdInfo(String adKey, int source, int type, int layoutID, int maxUseTime, int maxRetryTime) {
        this(adKey, source, type, maxUseTime, maxRetryTime);
        this.adLayout = layoutID;
    }

    /**
     * Defaults to 3 retries and unlimited use.
     */
    public AdInfo(String adKey, int source, int type) {
        this.adKey = adKey;
        this.source = source;
        this.type = type;
        this.maxRetryTime = DEFAULT_MAX_RETRY_TIME;
        this.maxUseTime = USE_INFINITE;
    }

    public int getAdLayout() {
        return adLayout;
    }

    public void setAdLayout(int adLayout) {
        this.adLayout = adLayout;
    }


    public String getAdKey() {
        return adKey;
    }

    public int getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    /**
     * With maxUseTime 2, counts 0 and 1 are usable and count 2 is not; USE_INFINITE is always
     * usable.
     */
    public boolean isAdUsable() {
        return maxUseTime == USE_INFINITE || mCurrentUseTime < maxUseTime;
    }

    public void reset() {
        mCurrentUseTime = 0;
    }

    public void addUseCount() {
        mCurrentUseTime++;
        Log.d(TAG, "ad " + adKey + " use " + mCurrentUseTime + " times");
    }

    public AbsAd getAdInstance() {
        return adInstance;
    }

    public void setAdInstance(AbsAd adInstance) {
        this.adInstance = adInstance;
    }

    public int getMaxRetryTime() {
        return maxRetryTime;
    }
}
