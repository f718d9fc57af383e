/* Stand-in for the AdMob SDK's AdSize (an ad service that is not rebuilt): the two sizes the ad library asks for. */
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
	public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
