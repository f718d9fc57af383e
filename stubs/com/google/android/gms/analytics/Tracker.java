/* Stand-in for Google Analytics: an analytics service that is not rebuilt. Hits are only logged. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	/**
	 * Only logged; Google Analytics keeps it.
	 */
	public void setScreenName(String screenName) {
		Log.d("Tracker", "screen " + screenName);
	}

	public void send(Map<String, String> hit) {
		Log.d("Tracker", String.valueOf(hit));
	}
}
