/*
 * Integer codes for ad formats, returned by AbsAd.getAdType.
 */
package com.nordetix.adlibrary;

public class AdType {
    public final static int BANNER = 0;
    public final static int MEDIUM_RECTANGLE = 1;
    public final static int NATIVE = 2;
    private AdType(){}
}
