/* Stand-in for Google Analytics: builders of the hits a Tracker sends. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds hits with plain keys and no hit type, unlike Google Analytics.
 */
public class HitBuilders {

	public static class AppViewBuilder {
		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}

	public static class EventBuilder {
		private final Map<String, String> mHit = new HashMap<String, String>();

		public EventBuilder setCategory(String category) {
			mHit.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			mHit.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			mHit.put("label", label);
			return this;
		}

		public Map<String, String> build() {
			return mHit;
		}
	}
}
