/*
 * Public entry point of the ad library, always backed by the Ad singleton. addAd is
 * package-private, so ads are registered only through AdConfigration.
 */
package com.nordetix.adlibrary;

import android.view.ViewGroup;

public abstract class AdController {
    static final String TAG = "AdController";

    public static AdController getInstance() {
        return Ad.getInstance();
    }

    abstract void addAd(AdInfo adInfo);

    public abstract boolean isLoaded(int location) throws NotRegistedException;

    public abstract void closeApplication();

    public abstract void requestAd(int... location);

    public abstract void attachAd(int location, ViewGroup container) throws NotRegistedException;

    public abstract void detachAd(int location);

    public abstract void startApplication();

}
