/*
 * Manages one ad location backed by a priority-ordered list of ad configurations that slip indices
 * split into request groups. requestAdIfNeed() walks the groups in order and requests the unloaded
 * ads of the first group that still has a usable ad which has not failed. Load failures, and ads
 * shown or dismissed at other locations, run that check again. showAd() replaces any displayed ad
 * with the earliest loaded, usable one and counts its use.
 */
package com.nordetix.adlibrary;

import android.util.Log;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BestMeExitLocationInfo implements ILocation {

    /**
     * Ordered by priority: lower indices are preferred by getLoadedAd() and isHigherLevel().
     */
    private final AdInfo[] mAds;
	private final int locationId;
    private Map<AdInfo, Integer> mAdShownTimes = new HashMap<>();
    private DisplayingAd mDisplayingAd;
    /**
     * Ascending group boundaries into mAds; slips {2,4} over 5 ads give the groups [0,2), [2,4)
     * and [4,5).
     */
    private int[] mRequestSlips;
    // Ads whose load failed since the last request(); they are not requested again until then.
    private Set<AbsAd> mFailedAds = new HashSet<>();

    public static class Builder {
        private final int locationId;
        private final String[] adKeys;
        private int[] requestSlips;
        public Builder(int locationId, String[] adKeys) {
            this.locationId = locationId;
            this.adKeys = adKeys;
        }

        public Builder setRequestSlips(int[] requestSlips){
            this.requestSlips = requestSlips;
            return this;
        }

        public BestMeExitLocationInfo build(){
            AdConfigration configration = AdConfigration.getInstance();
            int size = adKeys.length;
            AdInfo[] ads = new AdInfo[size];
            for (int i = 0;i<size;i++){
                // Keys are resolved through the shared configuration in the order given, which
                // fixes their priority.
                AdInfo adInfo = configration.getAdInfo(adKeys[i]);
                ads[i] = adInfo;
            }
            return new BestMeExitLocationInfo(locationId,ads,requestSlips);
        }
    }
    protected BestMeExitLocationInfo(int locationId, AdInfo[] ads,int[] slips) {
        mAds = ads;
        // Without slips, a single boundary at the end puts every ad in the first group and leaves
        // an empty trailing group.
        mRequestSlips = slips== null? new int[]{mAds.length}:slips;
        this.locationId = locationId;
    }

	@Override
	public void adLoadFailed(AbsAd absAd) {

		Log.d(TAG, "ad load failed "+absAd.getAdKey());
        mFailedAds.add(absAd);
        // The check runs again after a failure and moves on to the next group once every usable ad
        // in the current group has failed.
        requestAdIfNeed();
	}

	@Override
	public void adLoadCompleted(AbsAd absAd) {
		Log.d(TAG,"ad load completed "+absAd.getAdKey());
	}

	@Override
	public void adDisplayed(int locationId, AbsAd ad) {
		Log.d(TAG, "ad displayed by "+locationId);
		// Only ads shown at other locations matter here: if one of this location's ads became
		// unusable there, a lower group may need loading.
		if (locationId != this.locationId){
			AdInfo adInfo = queryAdInfo(ad);
            if (adInfo != null && !adInfo.isAdUsable()){
                Log.d(TAG,"location "+this.locationId+" has this ad and this ad is useless , will check whether need load ad");
                requestAdIfNeed();
            }
		}
	}
	private static final String TAG = "ExitLocationInfo";
	private void addAdShownTime(AdInfo adInfo){
        Log.d(TAG,"ad "+adInfo.getAdKey()+" shown , before shown "+mAdShownTimes.get(adInfo)+" times");
        if (mAdShownTimes.containsKey(adInfo)){
            mAdShownTimes.put(adInfo,mAdShownTimes.get(adInfo)+1);
        }else {
            mAdShownTimes.put(adInfo,1);
        }
        Log.d(TAG,"ad "+adInfo.getAdKey()+" shown , now shown "+mAdShownTimes.get(adInfo)+" times");
    }

	@Override
	public void adDismissed(int locationId, AbsAd absAd) {
		Log.d(TAG, "ad dismissed from "+locationId);
        if (locationId != this.locationId){
            AdInfo adInfo = queryAdInfo(absAd);
            // An ad released at another location that is usable again may let this location stop
            // at its group, so the check runs again.
            if (adInfo != null && adInfo.isAdUsable()){
                Log.d(TAG,"location "+this.locationId+" has this ad and this ad is usable , will check whether need load ad");
                requestAdIfNeed();
            }
        }
	}

    @Override
    public boolean isHasAd(AdInfo adInfo) {
        // Lookup is by ad instance identity, not by AdInfo equality.
        return queryAdInfo(adInfo.getAdInstance()) != null;
    }

    @Override
    public void reset() {
        mAdShownTimes.clear();
    }

    @Override
    public void request() {
        mFailedAds.clear();
        requestAdIfNeed();
    }

    private void requestAdIfNeed(){
        Log.d(TAG, "location " +locationId+ " start check ad request state");
		// check whether needs to request ads.
        Set<AbsAd> ads = new HashSet<>();//ensure will not request same ad multiple times
        boolean need = true;
		// There is one more group than slips; the last runs from the final slip to the end of the
		// list.
		int len = mRequestSlips.length+1;
        // Stops after the first group that contains any usable ad that has not failed; lower groups
        // are not requested.
        for (int i = 0;i<len && need;i++){
            int begin ;
            if (i == 0){
                begin = 0;
            }else {
                begin = mRequestSlips[i - 1];
            }
            int end;
            if (i<mRequestSlips.length){
                end = mRequestSlips[i];
            }else {
                end = mAds.length;
            }
            Log.d(TAG,"check begin from "+begin+" to "+end);
            for (int j = begin;j<end;j++){
                AdInfo adInfo = mAds[j];
                AbsAd ad = adInfo.getAdInstance();
                if (ad != null){
                    // A usable ad that has not failed ends the walk after this group even when it
                    // is already loaded; only unloaded ads are requested. With groups [0,2) and
                    // [2,4), if both ads of the first group have failed, the walk goes on and
                    // requests the unloaded ads of [2,4).
                    if (adInfo.isAdUsable() && !mFailedAds.contains(ad)){
                        need = false;
                        Log.d(TAG,"ad "+adInfo.getAdKey()+" useable");
                        if (ad.isLoaded()){
                            Log.d(TAG,"ad "+adInfo.getAdKey() +" loaded");
                        }else {
                            Log.d(TAG,"ad "+adInfo.getAdKey()+" not loaded, will request");
                            ads.add(ad);
                        }
                    }else {
                        Log.d(TAG,"ad "+adInfo.getAdKey()+" useless");
                    }
                }
            }
        }
        if (!ads.isEmpty()){
            for(AbsAd ad:ads){
                ad.request();
            }
        }
    }

    private AdInfo queryAdInfo(AbsAd ad){
        AdInfo adInfo = null;
        for (AdInfo ads:mAds) {
	        // Compares instances by identity and returns the first match, or null when the ad
	        // belongs to no entry here.
	        if (ads.getAdInstance() == ad) {
		        adInfo = ads;
                break;
	        }
        }
        return adInfo;
	}

	@Override
	public boolean isLoaded() {
        return getLoadedAd() != null;
    }

    private AdInfo getLoadedAd(){
        AdInfo ad = null;
        for(AdInfo adInfo:mAds){
            AbsAd absAd = adInfo.getAdInstance();
            // Returns the earliest entry in list order that is both loaded and usable.
            if (absAd != null && absAd.isLoaded() && adInfo.isAdUsable()){
                ad = adInfo;
                break;
            }
        }
        return ad;
    }

    @Override
    public void showAd(ViewGroup container) {
        Log.d(TAG, "show ad at location "+this.locationId);
        // The previous ad is dismissed first, so the location holds at most one displayed ad.
        if (mDisplayingAd != null){
            Log.d(TAG,"has displaying ad");
            mDisplayingAd.dismiss();
            mDisplayingAd = null;
        }
        AdInfo adInfo = getLoadedAd();

        // With no loaded, usable ad nothing is shown and isDisplaying() reports false.
        if (adInfo != null){
            addAdShownTime(adInfo);
            adInfo.addUseCount();
            adInfo.getAdInstance().show(container);
            mDisplayingAd = new DisplayingAd(adInfo,container);
        }

    }

    @Override
    public void dismissAd() {
        if (mDisplayingAd != null){
            mDisplayingAd.dismiss();
            mDisplayingAd = null;
        }
    }

    @Override
    public boolean isHigherLevel(AdInfo ad) {
        // Returns true when nothing is displayed or either ad is not in this location; otherwise
        // true only when the new ad sits earlier in the list than the displayed one.
        boolean higher = true;
        if (mDisplayingAd != null){
            int current = -1;
            int update = -1;
            int len = mAds.length;
            for (int i = 0;i<len;i++){
                AdInfo adInfo = mAds[i];
                // Because of the else-if, passing the displayed ad itself leaves update at -1, so
                // the result is true.
                if (mDisplayingAd.adInfo == adInfo){
                    current = i;
                }else if (adInfo == ad){
                    update = i;
                }
            }
            if (current != -1 && update != -1){
                higher = update<current;
            }
        }
        return higher;
    }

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
        return mDisplayingAd == null?null:mDisplayingAd.adInfo;
    }
}
