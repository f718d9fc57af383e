/*
 * Base for each ad implementation: it holds the ad's AdInfo and a list of state listeners.
 * Subclasses report results through setAdLoaded and setLoadFailed. These post onto the shared
 * AdConfigration handler, so listeners run on that handler's thread after the current call has
 * returned. Subclasses supply loading, showing, dismissing and source details.
 */
package com.nordetix.adlibrary;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsAd {
    /**
     * No duplicates are allowed; the list is not synchronized, and the posted runnables iterate it
     * on the handler thread.
     */
    private List<AdStateListener> mStateListeners = new ArrayList<>();
    private final AdInfo adInfo;

    public AbsAd(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void addAdStateListener(AdStateListener listener) {
        if (!mStateListeners.contains(listener)) {
            mStateListeners.add(listener);
        }
    }

    public void removeAdStateListener(AdStateListener listener) {
        mStateListeners.remove(listener);
    }

    protected void setAdLoaded() {
        invokeAdLoaded();
    }

    protected void setLoadFailed() {
        invokeAdLoadFailed();
    }

    /**
     * Each listener receives this ad instance; the empty check only skips the loop.
     */
    private void invokeAdLoadFailed() {
        AdConfigration.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!mStateListeners.isEmpty()) {
                    for (AdStateListener listener : mStateListeners) {
                        listener.onAdLoadFailed(AbsAd.this);
                    }
                }
            }
        });
    }

    private void invokeAdLoaded() {
        AdConfigration.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!mStateListeners.isEmpty()) {
                    for (AdStateListener listener : mStateListeners) {
                        listener.onAdLoadCompleted(AbsAd.this);
                    }
                }
            }
        });
    }

    public String getAdKey() {
        return adInfo.getAdKey();
    }

    public abstract void request();

    public abstract void show(ViewGroup container, int attachLocationId);

    public abstract void show(ViewGroup container);

    public abstract void dismiss(ViewGroup container);

    public abstract boolean isLoaded();

    public abstract int getSource();

    /**
     * The type comes from the AdInfo given at construction, as opposed to the abstract getSource.
     */
    public int getAdType() {
        return adInfo.getType();
    }

    public abstract void setRequestLocation(int location);
}
