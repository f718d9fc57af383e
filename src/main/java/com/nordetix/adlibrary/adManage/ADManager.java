/*
 * A single shared entry point for the app's ads. init must run first: it sets up AdConfigration,
 * registers three AdMob native units, and binds all of them to location 1 along with a full-screen
 * layout. Before init, showAD does nothing. After init, showAD opens ADActivity when location 1
 * has a loaded ad, and otherwise starts a request.
 */
package com.nordetix.adlibrary.adManage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nordetix.adlibrary.AdConfigration;
import com.nordetix.adlibrary.AdController;
import com.nordetix.adlibrary.AdInfo;
import com.nordetix.adlibrary.AdSource;
import com.nordetix.adlibrary.AdType;
import com.nordetix.adlibrary.NotRegistedException;
import com.nordetix.adlibrary.R;

import java.util.HashMap;
import java.util.Map;

public class ADManager {
    private static ADManager adManager = new ADManager();
    /**
     * Set to true only at the end of init, after every registration has been made.
     */
    private boolean isInit;

    private ADManager() {
    }

    public static ADManager getInstance() {
        return adManager;
    }

    /**
     * 初始化广告展示控制器
     */
    public void init(Context context) {
        AdConfigration configration = AdConfigration.getInstance();
        configration.init(context);
        // All three units share the same source, type and use settings; they differ only by unit
        // id.
        AdInfo admobAd01 = new AdInfo(ADConstants.ADMOB_FULL_SCREEN_01, AdSource.ADMOB_NATIVE, AdType.MEDIUM_RECTANGLE, AdInfo.USE_INFINITE, 2);
        configration.registeAd(admobAd01);
        AdInfo admobAd02 = new AdInfo(ADConstants.ADMOB_FULL_SCREEN_02, AdSource.ADMOB_NATIVE, AdType.MEDIUM_RECTANGLE, AdInfo.USE_INFINITE, 2);
        configration.registeAd(admobAd02);
        AdInfo admobAd03 = new AdInfo(ADConstants.ADMOB_FULL_SCREEN_03, AdSource.ADMOB_NATIVE, AdType.MEDIUM_RECTANGLE, AdInfo.USE_INFINITE, 2);
        configration.registeAd(admobAd03);
        Map<Integer, Integer> storeOpenLayoutMap = new HashMap<>();
        // Maps the AdMob native source to the full-screen layout used when an ad for this location is shown.
        storeOpenLayoutMap.put(AdSource.ADMOB_NATIVE, R.layout.layout_admob_full_screen);
        // Location 1 is given the three unit ids in this order, together with the layout map built
        // above.
        configration.registeLocation(ADConstants.AD_LOCATION_01, new String[]{ADConstants.ADMOB_FULL_SCREEN_01, ADConstants.ADMOB_FULL_SCREEN_02, ADConstants.ADMOB_FULL_SCREEN_03},
                new int[]{0, 0, 0}, null, storeOpenLayoutMap);
        isInit = true;
    }

    public void showAD(Activity activity) {
        if (activity == null || !isInit)
            return;
        Log.e("ADManager", "showAD");
        // When nothing is loaded, this call shows nothing and only starts a request, so the ad can
        // appear on a later call once loading finishes.
        if (isLoadedAD(ADConstants.AD_LOCATION_01)) {
            activity.startActivity(new Intent(activity, ADActivity.class));
        } else
            AdController.getInstance().requestAd(ADConstants.AD_LOCATION_01);
    }

    /**
     * Returns false for a location that was never registered, instead of throwing, and logs the
     * case.
     */
    public boolean isLoadedAD(int location) {
        boolean isLoaded = false;
        try {
            isLoaded = AdController.getInstance().isLoaded(location);
        } catch (NotRegistedException e) {
            Log.e("Ad", "location have not registed");
        }
        return isLoaded;
    }
}
