/*
 * Lazily created singleton that holds the app version code and classifies watermark category ids
 * by store. The first init() call builds the instance from the application context and reads
 * versionCode from PackageManager; later calls return that same instance. Template category ids
 * are STORE_TEMPLATE * 1000 plus 1 to 6, that is 1001 to 1006, while custom ids sit in the 2000s
 * and FONT is 3000. getStoreId maps the six template ids to STORE_TEMPLATE and every other id to
 * STORE_CUSTOM.
 */
package com.nordetix.text;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.nordetix.fontphoto.FontApplication;

public class WatermarkGalleryConstants {
    /**
     * Looked up by getCatagoryName, which returns null for any id that has no entry here.
     */
    private SparseArray<String> mSparseArray = new SparseArray<String>();
    private Context mContext;
    private int versionCode;
    public static final int STORE_CUSTOM = 0;

    public static final int STORE_TEMPLATE = STORE_CUSTOM + 1;

    public static final int CUSTOM_LOCATION = 2002;
    public static final int CUSTOM_TIME = 2003;
    public static final int CUSTOM_WEATHER = 2004;
    public static final int CUSTOM_PRICE = 2007;

    public static final int TEMPLATE_WEATHER = STORE_TEMPLATE * 1000 + 1;
    public static final int TEMPLATE_TRAVEL = STORE_TEMPLATE * 1000 + 2;
    public static final int TEMPLATE_FOOD = STORE_TEMPLATE * 1000 + 3;
    public static final int TEMPLATE_LIFE = STORE_TEMPLATE * 1000 + 4;
    public static final int TEMPLATE_MEET = STORE_TEMPLATE * 1000 + 5;
    public static final int TEMPLATE_POPULAR = STORE_TEMPLATE * 1000 + 6;

    public static final int FONT = 3000;

    private static WatermarkGalleryConstants mGalleryConstants;

    private WatermarkGalleryConstants() {
        // The application context is kept rather than an activity context, so the singleton holds
        // no reference to a screen.
        mContext = FontApplication.getApplication();
        initVersion();
    }

    public static WatermarkGalleryConstants init() {
        if (mGalleryConstants == null) {
            mGalleryConstants = new WatermarkGalleryConstants();
        }
        return mGalleryConstants;
    }

    private void initVersion() {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo;
            // Flags 0 request only the basic package info, which is enough for versionCode.
            packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            // versionCode stays 0
        }
    }

    public String getCatagoryName(int catagoryId) {
        return mSparseArray.get(catagoryId);
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Maps a category id to the store it belongs to.
     */
    public int getStoreId(int typeId) {
        // Any id outside the six template ids falls through to STORE_CUSTOM, so CUSTOM_WEATHER
        // (2004) and FONT (3000) both give 0, while TEMPLATE_FOOD (1003) gives 1.
        if (typeId == TEMPLATE_WEATHER ||
                typeId == TEMPLATE_TRAVEL ||
                typeId == TEMPLATE_FOOD ||
                typeId == TEMPLATE_LIFE ||
                typeId == TEMPLATE_MEET ||
                typeId == TEMPLATE_POPULAR) {
            return STORE_TEMPLATE;
        } else {
            return STORE_CUSTOM;
        }
    }
}
