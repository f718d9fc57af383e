/*
 * Holds the three full-screen ad unit ids that ADManager registers, and location id 1, which
 * groups them.
 */
package com.nordetix.adlibrary.adManage;

public class ADConstants {
    /**
     * A private constructor, so the class only serves as a holder for constants.
     */
    private ADConstants() {

    }

    //全屏广告一
    public static final String ADMOB_FULL_SCREEN_01 = "YOUR_ADMOB_FULL_SCREEN_UNIT_ID_01";

    //全屏广告二
    public static final String ADMOB_FULL_SCREEN_02 = "YOUR_ADMOB_FULL_SCREEN_UNIT_ID_02";

    //全屏广告 三
    public static final String ADMOB_FULL_SCREEN_03 = "YOUR_ADMOB_FULL_SCREEN_UNIT_ID_03";

    //广告位置
    public static final int AD_LOCATION_01 = 1;
}
