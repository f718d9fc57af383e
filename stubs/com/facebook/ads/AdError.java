/* Stand-in for the Facebook Audience Network SDK's AdError (an ad service that is not rebuilt). */
package com.facebook.ads;

public class AdError {
	private final String mErrorMessage;

	AdError(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
