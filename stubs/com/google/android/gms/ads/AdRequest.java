/* Stand-in for the AdMob SDK's AdRequest (an ad service that is not rebuilt): an empty request. */
package com.google.android.gms.ads;

public class AdRequest {
	/** The AdMob code for "no ad to show", the only result the stand-ins give. */
	static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
