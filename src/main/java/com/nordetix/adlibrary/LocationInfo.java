/*
 * Manages one ad placement with an ordered list of ads, where a lower index means higher priority,
 * split into request slices by mRequestSlips. requestAdIfNeed walks the slices in order and
 * requests ads that are usable, under their per-location show limit and not yet loaded. The walk
 * stops at the first slice that holds any ad not FAILED or PENDING. Load results, and display or
 * dismiss notices from other placements, update a state array parallel to the ads and may start
 * another walk. showAd takes the first loaded, usable ad, counts the showing and tracks it for
 * dismissAd and isHigherLevel.
 */
package com.nordetix.adlibrary;

import android.util.Log;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LocationInfo implements ILocation {
    private static final String TAG = "LocationInfo";
    /**
     * Priority order: getLoadedAd and isHigherLevel prefer the lower index.
     */
    private final AdInfo[] mAds;
    /**
     * Per-ad show limit at this location, indexed like mAds; 0 (SHOW_INFINITE) means unlimited.
     */
    private int[] mAdMaxShowTime;
    /**
     * Slice i covers indexes from mRequestSlips[i-1] (0 for the first) up to mRequestSlips[i],
     * plus a final slice from the last boundary to mAds.length.
     */
    private int[] mRequestSlips;
    /**
     * One state per ad, parallel to mAds; each slot is null until the first request() sets all to
     * PENDING.
     */
    private final ILocation.AdState[] mStates;
    private final int locationId;
    private DisplayingAd mDisplayingAd;
    /**
     * Counts how often each ad was shown at this location; reset() clears it.
     */
    private Map<AdInfo, Integer> mAdShownTimes = new HashMap<>();
    /**
     * Optional layout override per ad source, used by showAd.
     */
    private Map<Integer, Integer> layoutIdMap = new HashMap<>();

    LocationInfo(int locationId, AdInfo[] adInfos, int[] maxShowTime, int[] requestSlips) {
        this.mAds = adInfos;
        // Missing limits become all zeros, meaning unlimited for every ad.
        if (maxShowTime == null) {
            maxShowTime = new int[mAds.length];
            for (int i = 0, l = maxShowTime.length; i < l; i++) {
                maxShowTime[i] = 0;
            }
        }
        this.mAdMaxShowTime = maxShowTime;
        if (requestSlips == null) {
            // The default single boundary at mAds.length puts all ads in the first slice and
            // leaves the final slice empty. With 3 ads, the walk checks 0 to 3, then 3 to 3.
            requestSlips = new int[]{mAds.length};
        }
        this.mRequestSlips = requestSlips;
        this.mStates = new ILocation.AdState[mAds.length];
        this.locationId = locationId;
    }

    LocationInfo(int locationId, AdInfo[] adInfos, int[] maxShowTime, int[] requestSlips, Map<Integer, Integer> layoutIdMap) {
        this(locationId, adInfos, maxShowTime, requestSlips);
        this.layoutIdMap = layoutIdMap;
    }

    LocationInfo(int locationId, AdInfo[] adInfos) {
        this(locationId, adInfos, null, null);
    }

    /**
     * Matches by instance identity and updates only the first matching slot.
     */
    private void setAdState(AbsAd ad, AdState state) {
        for (int i = 0, l = mAds.length; i < l; i++) {
            AdInfo adInfo = mAds[i];
            if (adInfo.getAdInstance() == ad) {
                Log.d(TAG, "location " + locationId + " has this ad , set ad state = " + state);
                mStates[i] = state;
                break;
            }
        }
    }

    @Override
    public void request() {
        resetAdState();
        // Every slot is reset to PENDING, so the walk re-evaluates each ad and skips only those
        // shown elsewhere afterwards.
        requestAdIfNeed(true);
    }

    @Override
    public void adLoadFailed(AbsAd ad) {
        if (isHasAd(ad)) {
            Log.d(TAG, "ad load failed " + ad.getAdKey());
            setAdState(ad, AdState.FAILED);
            // A failure may leave the current slice with only FAILED or PENDING ads, which lets
            // the walk move on to the next slice.
            requestAdIfNeed(true);
        }
    }

    @Override
    public void adLoadCompleted(AbsAd ad) {
        if (isHasAd(ad)) {
            Log.d(TAG, "ad load completed " + ad.getAdKey());
            // No walk follows, since a LOADED ad already stops the walk at its slice.
            setAdState(ad, AdState.LOADED);
        }
    }

    private boolean isHasAd(AbsAd ad) {
        AdInfo adInfo = queryAdInfo(ad);
        return adInfo != null;
    }

    /**
     * According to the ad state to determine whether or not to initiate a request
     * and to initiate the request
     *
     * @param checkBeShown whether ads shown elsewhere are skipped
     */
    private void requestAdIfNeed(boolean checkBeShown) {
        Log.d(TAG, "location " + locationId + " start check ad request state");
        boolean continueLoop = true;
        Set<AbsAd> shouldRequestAds = new HashSet<>();
        // Runs mRequestSlips.length + 1 slices. Example: 5 ads with slips {2,4} give slices 0 to
        // 2, 2 to 4 and 4 to 5.
        for (int i = 0, l = mRequestSlips.length + 1; i < l && continueLoop; i++) {
            int begin;
            if (i == 0) {
                begin = 0;
            } else {
                begin = mRequestSlips[i - 1];
            }
            int end;
            if (i < mRequestSlips.length) {
                end = mRequestSlips[i];
            } else {
                end = mAds.length;
            }
            Log.d(TAG, "check begin from " + begin + " to " + end);
            //Check all the ads in this paragraph
            //to determine whether it will initiate a request
            for (int j = begin; j < end; j++) {
                ILocation.AdState state = mStates[j];
                // FAILED ads keep their state and are not retried in this walk. BE_SHOWN ads are
                // skipped only when checkBeShown is true.
                if ((state == ILocation.AdState.BE_SHOWN && checkBeShown) || state == ILocation.AdState.FAILED) {
                    continue;
                }
                // Ads with no instance, that are unusable, or that are past their show limit end
                // up FAILED.
                ILocation.AdState stateValue = ILocation.AdState.FAILED;
                AdInfo ad = mAds[j];
                AbsAd loadAd = ad.getAdInstance();
                if (loadAd != null) {
                    if (ad.isAdUsable() && isAdCouldShown(ad)) {
                        Log.d(TAG, "ad " + ad.getAdKey() + " useable");
                        if (loadAd.isLoaded()) {
                            Log.d(TAG, "ad " + ad.getAdKey() + " loaded");
                            stateValue = ILocation.AdState.LOADED;
                        } else {
                            Log.d(TAG, "ad " + ad.getAdKey() + " not loaded, will request");
                            stateValue = AdState.REQUESTING;
                            // A Set means an instance listed more than once is requested once.
                            shouldRequestAds.add(loadAd);
                        }
                    } else {
                        Log.d(TAG, "ad " + ad.getAdKey() + " useless");
                    }
                }
                mStates[j] = stateValue;
            }
            //Check the ad status in this paragraph,
            //whether to continue to load the next paragraph
            for (int j = begin; j < end; j++) {
                Log.d(TAG, "state = " + mStates[j]);
                // Any LOADED, REQUESTING or BE_SHOWN slot ends the walk after this slice. Only a
                // slice of all FAILED or PENDING slots lets the next slice be checked.
                if (!(mStates[j] == ILocation.AdState.FAILED || mStates[j] == ILocation.AdState.PENDING)) {
                    Log.d(TAG, "this slip has requesting or loaded ad , will not request next slip");
                    continueLoop = false;
                    break;
                }
            }
        }
        // Requests go out only after every checked slice has its states set. Each instance is
        // first tagged with this location id.
        if (!shouldRequestAds.isEmpty()) {
            for (AbsAd shouldRequestAd : shouldRequestAds) {
                shouldRequestAd.setRequestLocation(locationId);
                shouldRequestAd.request();
            }
        }
    }

    /**
     * Check if the ad can be shown again
     *
     * @param adInfo the ad to check
     * @return true if the ad hasn't reached its maximum show count
     */
    private boolean isAdCouldShown(AdInfo adInfo) {
        int adMaxShowTime = 0;
        for (int i = 0, l = mAds.length; i < l; i++) {
            if (adInfo == mAds[i]) {
                // Matches by identity; an ad not found in mAds keeps a limit of 0, which means
                // unlimited.
                adMaxShowTime = mAdMaxShowTime[i];
                break;
            }
        }
        int shownTime = !mAdShownTimes.containsKey(adInfo) ? 0 : mAdShownTimes.get(adInfo);
        Log.d(TAG, "ad " + adInfo.getAdKey() + " shown at location " + locationId + " " + shownTime + " times");
        // Example: a limit of 2 with 1 showing gives true; with 2 showings it gives false.
        return adMaxShowTime == SHOW_INFINITE || shownTime < adMaxShowTime;
    }

    /**
     * Reset ad status
     */
    private void resetAdState() {
        for (int i = 0, l = mStates.length; i < l; i++) {
            mStates[i] = ILocation.AdState.PENDING;
        }
    }

    /**
     * Find the configured info for an ad instance
     *
     * @param ad presents an ad that needs to be checked
     * @return the matching info, or null if the ad isn't configured here
     */
    private AdInfo queryAdInfo(AbsAd ad) {
        AdInfo adInfo = null;
        for (AdInfo adTemp : mAds) {
            if (adTemp.getAdInstance() == ad) {
                adInfo = adTemp;
                break;
            }
        }
        return adInfo;
    }

    @Override
    public boolean isLoaded() {
        return getLoadedAd() != null;
    }

    /**
     * Get ad available
     *
     * @return the first loaded, usable ad, or null
     */
    private AdInfo getLoadedAd() {
        AdInfo adInfo = null;
        for (int i = 0, l = mAds.length; i < l; i++) {
            AdInfo ad = mAds[i];
            AbsAd loadAd = ad.getAdInstance();
            // Returns the first ad in priority order that is loaded, usable and under its limit;
            // mStates is not consulted.
            if (loadAd != null && loadAd.isLoaded() && isAdCouldShown(ad)) {
                if (ad.isAdUsable()) {
                    adInfo = ad;
                    break;
                }
            }
        }
        return adInfo;
    }

    @Override
    public boolean isHasAd(AdInfo adInfo) {
        // Matches by instance, so a different AdInfo that wraps the same instance counts as
        // present.
        return queryAdInfo(adInfo.getAdInstance()) != null;
    }

    @Override
    public void reset() {
        mAdShownTimes.clear();
        layoutIdMap.clear();
    }

    /**
     * Displays an ad available in this paragraph
     *
     * @param container The container that holds the ad
     */
    @Override
    public void showAd(ViewGroup container) {
        // Any ad already shown here is removed first, so the location holds at most one displayed
        // ad.
        if (mDisplayingAd != null) {
            Log.d(TAG, "has displaying ad");
            mDisplayingAd.dismiss();
            mDisplayingAd = null;
        }
        AdInfo adInfo = getLoadedAd();
        if (adInfo != null) {
            // The show count and the use count rise before the instance is asked to show.
            addAdShownTime(adInfo);
            adInfo.addUseCount();
            // A layout configured for this ad's source overrides the instance's default layout.
            if (layoutIdMap.containsKey(adInfo.getSource())) {
                int layoutId = layoutIdMap.get(adInfo.getSource());
                adInfo.getAdInstance().show(container, layoutId);
            } else {
                adInfo.getAdInstance().show(container);
            }
            mDisplayingAd = new DisplayingAd(adInfo, container);
            Log.d(TAG, "show ad at location " + locationId + " key is " + adInfo.getAdKey());
        }
    }

    /**
     * dismiss displaying ad
     */
    @Override
    public void dismissAd() {
        if (mDisplayingAd != null) {
            mDisplayingAd.dismiss();
            mDisplayingAd = null;
        }
    }

    /**
     * Whether the given ad ranks above the displaying one
     *
     * @param adInfo the ad to compare
     * @return if higher true, otherwise false;
     */
    @Override
    public boolean isHigherLevel(AdInfo adInfo) {
        boolean higher = true;
        if (mDisplayingAd != null) {
            int displayingAdIndex = -1;
            int loadedIndex = -1;
            // Both indexes are found in one pass. Because of the else-if, an argument identical to
            // the displaying ad leaves loadedIndex at -1, and the result is true.
            for (int i = 0, l = mAds.length; i < l; i++) {
                AdInfo aInfo = mAds[i];
                if (mDisplayingAd.adInfo == aInfo) {
                    displayingAdIndex = i;
                } else if (aInfo == adInfo) {
                    loadedIndex = i;
                }
            }
            // If either ad is not listed here, the argument counts as higher.
            if (displayingAdIndex == -1 || loadedIndex == -1) {
                return true;
            }
            // Example: with the displaying ad at index 2, a candidate at index 0 gives true and
            // one at index 3 gives false.
            higher = loadedIndex < displayingAdIndex;
        }
        return higher;
    }

    /**
     * return true if isDisplaying
     */
    @Override
    public boolean isDisplaying() {
        return mDisplayingAd != null;
    }


    @Override
    public int getLocationId() {
        return locationId;
    }

    @Override
    public AdInfo getDisplayingAd() {
        return mDisplayingAd == null ? null : mDisplayingAd.adInfo;
    }

    /**
     * An ad is displayed
     *
     * @param locationId the location that displayed the ad
     * @param ad         the displayed ad
     */
    @Override
    public void adDisplayed(int locationId, AbsAd ad) {
        // Notices about this location's own display are ignored.
        if (locationId != this.locationId) {
            if (isHasAd(ad)) {
                Log.d(TAG, "ad displayed by " + locationId);
                // Marks the ad as taken by another location, so walks with checkBeShown skip it.
                setAdState(ad, AdState.BE_SHOWN);
                AdInfo adInfo = queryAdInfo(ad);
                // The walk re-runs only when the ad can no longer be shown here, because it is
                // unusable or at its limit.
                if (adInfo != null && (!adInfo.isAdUsable() || !isAdCouldShown(adInfo))) {
                    Log.d(TAG, "location " + this.locationId + " has this ad and this ad is useless , will check whether need load ad");
                    requestAdIfNeed(true);
                }
            }
        }
    }

    @Override
    public void adDismissed(int locationId, AbsAd ad) {
        Log.d(TAG, "ad dismissed from " + locationId);
        if (locationId != this.locationId) {
            if (isHasAd(ad)) {
                AdInfo adInfo = queryAdInfo(ad);
                if (adInfo != null) {
                    if (isAdCouldShown(adInfo) && adInfo.isAdUsable()) {
                        Log.d(TAG, "location " + this.locationId + " has this ad and this ad is usable , will check whether need load ad");
                        // Passing false lets the walk re-evaluate BE_SHOWN slots, so the dismissed
                        // ad can become LOADED or be requested again.
                        requestAdIfNeed(false);
                    }
                }
            }
        }
    }


    private void addAdShownTime(AdInfo ad) {
        Log.d(TAG, "ad " + ad.getAdKey() + " shown , before shown " + String.valueOf(mAdShownTimes.get(ad)) + " times");
        // The first showing stores 1, and each later one adds 1.
        if (mAdShownTimes.containsKey(ad)) {
            mAdShownTimes.put(ad, mAdShownTimes.get(ad) + 1);
        } else {
            mAdShownTimes.put(ad, 1);
        }
        Log.d(TAG, "ad " + ad.getAdKey() + " shown , now shown " + String.valueOf(mAdShownTimes.get(ad)) + " times");
    }

    /**
     * Builds a location by resolving each ad key through the configuration singleton; the order of
     * the keys sets priority.
     */
    public static class Builder {

        private final int locationId;
        private final String[] adKeys;
        private int[] adMaxShowTime;
        private int[] requestSlips;

        public Builder(int locationId, String[] adKeys) {
            this.locationId = locationId;
            this.adKeys = adKeys;
        }

        public Builder setAdMaxShowTime(int[] adMaxShowTime) {
            this.adMaxShowTime = adMaxShowTime;
            return this;
        }

        public Builder setRequestSlips(int[] requestSlips) {
            this.requestSlips = requestSlips;
            return this;
        }

        public LocationInfo build() {
            AdConfigration adConfigration = AdConfigration.getInstance();
            // Slot i receives whatever the configuration returns for key i.
            AdInfo[] adInfos = new AdInfo[adKeys.length];
            for (int i = 0, l = adKeys.length; i < l; i++) {
                AdInfo adInfo = adConfigration.getAdInfo(adKeys[i]);
                adInfos[i] = adInfo;
            }
            // Unset arrays pass as null, and the constructor supplies its defaults.
            return new LocationInfo(locationId, adInfos, adMaxShowTime, requestSlips);
        }

    }
}
