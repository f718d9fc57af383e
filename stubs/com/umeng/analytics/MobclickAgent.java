/* Stand-in for Umeng analytics: an analytics service that is not rebuilt. Events are only logged. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId, String label) {
		Log.d("MobclickAgent", eventId + " " + label);
	}
}
