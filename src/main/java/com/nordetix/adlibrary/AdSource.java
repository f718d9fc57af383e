/*
 * Integer codes for ad networks; Ad.addAd picks the AbsAd subclass from them.
 */
package com.nordetix.adlibrary;

public class AdSource {

    public static final int ADMOB = 0;
    public static final int FACEBOOK = 1;
    public static final int NORDETIX = 2;
    public static final int ADMOB_NATIVE = 3;
    private AdSource(){}
}
