/*
 * Registry for the ad library. Ads are stored by key, and locations by id and in registration
 * order. Registering an ad also has Ad build its AbsAd, so ads must be registered before the
 * locations that name their keys. It also owns the Handler that every ad and location notice is
 * posted to.
 */
package com.nordetix.adlibrary;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdConfigration {
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that first loads
     * this class, which therefore needs a Looper.
     */
    private static final Handler sHandler = new Handler();
    private static final AdConfigration sInstance = new AdConfigration();
    private SparseArray<ILocation> mLocationsSparse = new SparseArray<>();
    private List<ILocation> mLocations = new ArrayList<>();
    private Map<String, AdInfo> mAds = new HashMap<>();
    private Context mContext;

    public static Handler getHandler() {
        return sHandler;
    }


    public void init(Context context) {
        // Keeps the application context, not the caller, so that an activity is not held.
        mContext = context.getApplicationContext();
    }

    public static AdConfigration getInstance() {
        return sInstance;
    }

    public void registeAd(int adSource, int adType, String adKey) {
        AdInfo adInfo = new AdInfo(adKey, adSource, adType);
        registeAd(adInfo);
    }

    public void registeAd(int adSource, int adType, String adKey, int layoutId) {
        AdInfo adInfo = new AdInfo(adKey, adSource, adType);
        adInfo.setAdLayout(layoutId);
        registeAd(adInfo);
    }

    /**
     * The implementation is built before the entry is stored; a repeated key replaces the earlier
     * AdInfo in the map.
     */
    public void registeAd(AdInfo adInfo) {
        Ad.getInstance().addAd(adInfo);
        mAds.put(adInfo.getAdKey(), adInfo);
    }

    /**
     * Keys are resolved now: with keys {"a", "x"} where only "a" is registered, the location gets
     * [infoA, null].
     */
    public void registeLocation(int location, String[] adKeys, int[] maxShowTime, int[] splits) {
        AdInfo[] ads = queryAds(adKeys);
        LocationInfo locationInfo = new LocationInfo(location, ads, maxShowTime, splits);

        registeLocation(locationInfo);
    }

    public void registeLocation(int location, String[] adKeys, int[] maxShowTime, int[] splits, Map<Integer, Integer> layoutIdMap) {
        AdInfo[] ads = queryAds(adKeys);
        LocationInfo locationInfo = new LocationInfo(location, ads, maxShowTime, splits, layoutIdMap);

        registeLocation(locationInfo);
    }

    public void registeLocation(ILocation locationInfo) {
        // Registering the same id twice keeps the later location for lookups, while mLocations
        // keeps both, so resetAll resets both.
        mLocationsSparse.append(locationInfo.getLocationId(), locationInfo);
        mLocations.add(locationInfo);
    }

    private AdInfo[] queryAds(String[] adKeys) {
        AdInfo[] ads = new AdInfo[adKeys.length];
        for (int i = 0, l = adKeys.length; i < l; i++) {
            String adKey = adKeys[i];
            ads[i] = mAds.get(adKey);

        }
        return ads;
    }

    public void registeLocation(int location, String[] adKeys) {
        // Passes null maxShowTime and splits through to LocationInfo.
        registeLocation(location, adKeys, null, null);
    }

    ILocation getLocation(int location) {
        return mLocationsSparse.get(location);
    }


    Context getContext() {
        return mContext;
    }


    AdInfo getAdInfo(String adKey) {
        return mAds.get(adKey);
    }

    /**
     * Returns a copy, so callers can iterate without touching the registry.
     */
    List<ILocation> getLocations() {
        return new ArrayList<>(mLocations);
    }

    public List<AdInfo> getAds() {
        return new ArrayList<>(mAds.values());
    }

}
