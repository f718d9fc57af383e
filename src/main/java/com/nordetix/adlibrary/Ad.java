/*
 * Single controller that builds every AbsAd and listens to all of them. Registering an AdInfo
 * creates an implementation chosen by its source. requestAd records locations as requesting and
 * asks them to load. attachAd moves a location to the displaying map together with its container,
 * and shows the ad there if one is loaded. Load results are forwarded to the requesting locations
 * and can replace the ad shown at a displaying location. startApplication and closeApplication
 * clear both collections and reset every location and ad. Location notifications are posted to the
 * AdConfigration handler.
 */
package com.nordetix.adlibrary;

import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

class Ad extends AdController implements AdStateListener {
    private static final Ad sInstance = new Ad();
    /**
     * Keyed by location id; insertion order decides which attached location onAdLoadCompleted
     * checks first.
     */
    private LinkedHashMap<Integer, DisplayingLocation> mDisplayingLocations = new LinkedHashMap<>();
    /**
     * Locations that receive load, display and dismiss notices; an entry leaves only on attachAd
     * or resetAll.
     */
    private List<ILocation> mRequestingLocaitons = new ArrayList<>();

    public static Ad getInstance() {
        return sInstance;
    }

    @Override
    public boolean isLoaded(int location) throws NotRegistedException {
        // An unregistered location id gives false.
        ILocation info = AdConfigration.getInstance().getLocation(location);
        return info != null && info.isLoaded();
    }

    @Override
    public void closeApplication() {
        resetAll();
    }

    private Ad() {
    }

    @Override
    void addAd(AdInfo adInfo) {
        AbsAd absAd;
        // An unknown source leaves the AdInfo with a null instance, for example a source value of
        // 4.
        switch (adInfo.getSource()) {
            case AdSource.ADMOB:
                absAd = addAdmob(adInfo);
                break;
            case AdSource.FACEBOOK:
                absAd = addFacebook(adInfo);
                break;
            case AdSource.NORDETIX:
                absAd = addRc(adInfo);
                break;
            case AdSource.ADMOB_NATIVE:
                absAd = addAdmobNative(adInfo);
                break;
            default:
                absAd = null;
                break;
        }
        adInfo.setAdInstance(absAd);
    }


    @Override
    public void requestAd(int... locations) {
        // A null or empty argument does nothing.
        if (locations == null || locations.length <= 0) {
            return;
        }
        for (int location : locations) {
            Log.d(TAG, "start request location " + location);
            ILocation locationInfo = AdConfigration.getInstance().getLocation(location);
            // return, not continue: for requestAd(1, 99, 2) where 99 is unregistered, only
            // location 1 is requested.
            if (locationInfo == null)
                return;
            // The contains check keeps a location from being notified twice, while request() still
            // runs on every call.
            if (!mRequestingLocaitons.contains(locationInfo)) {
                mRequestingLocaitons.add(locationInfo);
            }
            locationInfo.request();
        }
    }

    @Override
    public void attachAd(int location, ViewGroup container) throws NotRegistedException {
        ILocation locationInfo = AdConfigration.getInstance().getLocation(location);
        if (locationInfo == null)
            return;

        // After this, the location stops receiving the notices sent to the requesting list.
        mRequestingLocaitons.remove(locationInfo);
        if (locationInfo != null) {
            // register the container only if the location is not attached yet
            if (!isDisplaying(locationInfo)) {
                mDisplayingLocations.put(location, new DisplayingLocation(locationInfo, container));
            }
            // A location that is not loaded yet is shown later, from onAdLoadCompleted.
            if (locationInfo.isLoaded()) {
                showAd(locationInfo, container);
            }
        }
    }

    private boolean isDisplaying(ILocation locationInfo) {
        return mDisplayingLocations.containsKey(locationInfo.getLocationId());
    }

    private void showAd(ILocation locationInfo, ViewGroup container) {
        locationInfo.showAd(container);

        // Read after showAd, so it reflects the ad the location chose to show; null means no
        // display notice is sent.
        AdInfo adInfo = locationInfo.getDisplayingAd();
        if (adInfo != null) {
            Log.d(TAG, "show ad at location " + locationInfo.getLocationId() + " key is " + adInfo.getAdKey());
            notifyLocationAdDisplay(locationInfo.getLocationId(), adInfo.getAdInstance(), mRequestingLocaitons);
        }
    }

    @Override
    public void detachAd(int location) {
        ILocation locationInfo = AdConfigration.getInstance().getLocation(location);
        if (locationInfo == null)
            return;
        // Only locations registered through attachAd are detached. The displaying ad is captured
        // before dismissAd so that the dismissal notice can name it.
        if (isDisplaying(locationInfo)) {
            mDisplayingLocations.remove(locationInfo.getLocationId());
            if (locationInfo.isDisplaying()) {
                AdInfo displaying = locationInfo.getDisplayingAd();
                locationInfo.dismissAd();
                notifyLocationAdDismissed(location, displaying.getAdInstance(), mRequestingLocaitons);
            }
        }
    }

    @Override
    public void startApplication() {
        resetAll();
    }

    /**
     * Clears both collections first, then dismisses any location that is showing an ad, resets
     * each location and sets each ad's use count back to 0.
     */
    private void resetAll() {
        mRequestingLocaitons.clear();
        mDisplayingLocations.clear();

        AdConfigration configration = AdConfigration.getInstance();
        List<ILocation> locations = configration.getLocations();
        for (ILocation locationInfo : locations) {
            if (locationInfo.isDisplaying()) {
                locationInfo.dismissAd();
            }
            locationInfo.reset();
        }
        List<AdInfo> ads = configration.getAds();
        for (AdInfo ad : ads) {
            ad.reset();
        }

    }


    /**
     * Each factory registers this controller as a listener, so load results arrive back in
     * onAdLoadCompleted and onAdLoadFailed.
     */
    private AbsAd addAdmob(AdInfo info) {
        AbsAd ad = new AdmobBanner(info);
        ad.addAdStateListener(this);
        return ad;
    }

    private AbsAd addAdmobNative(AdInfo info ) {
        AbsAd ad = new AdmobNativeBanner(info);
        ad.addAdStateListener(this);
        return ad;
    }

    private AbsAd addFacebook(AdInfo adInfo) {
        AbsAd ad = new FacebookNative(adInfo);
        ad.addAdStateListener(this);
        return ad;
    }

    private AbsAd addRc(AdInfo info ) {
        AbsAd ad = new RCNative(info);
        ad.addAdStateListener(this);
        return ad;
    }

    @Override
    public void onAdLoadFailed(AbsAd ad) {
        AdConfigration adConfigration = AdConfigration.getInstance();
        AdInfo info = adConfigration.getAdInfo(ad.getAdKey());
        // Failures use up the ad's use count; with maxUseTime 3, isAdUsable turns false after the
        // third failure, until resetAll.
        info.addUseCount();
        notifyLocationAdLoadFailed(ad, mRequestingLocaitons);
 }

    /**
     * The runnables capture the live list, not a copy, so they notify the locations present when
     * they run, not when they were posted.
     */
    private void notifyLocationAdLoadFailed(final AbsAd ad, final List<ILocation> locationInfos) {
        AdConfigration.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (ILocation locationInfo : locationInfos) {
                    locationInfo.adLoadFailed(ad);
                }
            }
        });
    }

    private void notifyLocationAdDismissed(final int locationId, final AbsAd ad, final List<ILocation> locationInfos) {
        AdConfigration.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (ILocation locationInfo : locationInfos) {
                    locationInfo.adDismissed(locationId, ad);
                }
            }
        });
    }

    private void notifyLocationAdDisplay(final int location, final AbsAd ad, final List<ILocation> locationInfos) {
        AdConfigration.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (ILocation locationInfo : locationInfos) {
                    locationInfo.adDisplayed(location, ad);
                }
            }
        });
    }

    private void notifyLocationAdLoadCompleted(final AbsAd ad, final List<ILocation> locationInfos) {
        AdConfigration.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (ILocation locationInfo : locationInfos) {
                    locationInfo.adLoadCompleted(ad);
                }
            }
        });
    }

    /**
     * Notifies the requesting locations first. Then the first attached location that contains this
     * ad and ranks it above its current one shows it in its stored container. It sends a dismissal
     * notice for the previous ad, if any, and then a display notice. The return means one load
     * fills at most one location.
     */
    @Override
    public void onAdLoadCompleted(AbsAd ad) {
        AdConfigration configration = AdConfigration.getInstance();
        AdInfo adInfo = configration.getAdInfo(ad.getAdKey());
        notifyLocationAdLoadCompleted(ad, mRequestingLocaitons);
        if (!mDisplayingLocations.isEmpty()) {
            for (DisplayingLocation dp : mDisplayingLocations.values()) {
                ILocation locationInfo = dp.location;
                if (locationInfo.isHasAd(adInfo) && locationInfo.isHigherLevel(adInfo)) {
                    AdInfo displaying = locationInfo.getDisplayingAd();
                    locationInfo.showAd(dp.container);
                    Log.d(TAG, "show ad " + ad.getAdKey() + " at location " + locationInfo.getLocationId());
                    if (displaying != null) {
                        notifyLocationAdDismissed(locationInfo.getLocationId(), displaying.getAdInstance(), mRequestingLocaitons);
                    }
                    notifyLocationAdDisplay(locationInfo.getLocationId(), ad, mRequestingLocaitons);
                    return;
                }
            }
        }
    }

    /**
     * Display and dismiss events from individual ads are ignored; location notices come from
     * attachAd, detachAd and onAdLoadCompleted.
     */
    @Override
    public void onAdDisplayed(AbsAd ad) {

    }

    @Override
    public void onAdDismissed(AbsAd ad) {

    }

    /**
     * Pairs an attached location with the container it was attached into, so later loads can show
     * into that container.
     */
    private class DisplayingLocation {
        final ILocation location;
        final ViewGroup container;

        DisplayingLocation(ILocation location, ViewGroup container) {
            this.location = location;
            this.container = container;
        }
    }
}
