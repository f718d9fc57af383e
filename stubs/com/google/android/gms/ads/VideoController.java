/* Stand-in for the AdMob SDK's VideoController (an ad service that is not rebuilt): the one query the ad library makes. */
package com.google.android.gms.ads;

public interface VideoController {
	boolean hasVideoContent();
}
