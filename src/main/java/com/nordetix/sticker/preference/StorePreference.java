package com.nordetix.sticker.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per store type (see StoreType.getPreference): the highest pack id the user has seen in that store, which
 * StoreNewImageView compares with the server's packs.
 */
public class StorePreference {

	public static final String PREF_KEY_MAX_SHOWN_ID = "pref_key_max_shown_id";

	private final String mPrefName;

	protected StorePreference(String prefName) {
		mPrefName = prefName;
	}

	public SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
	}

	public int getMaxShownId(Context context) {
		// 0 until first set, so every pack with a positive id is above it.
		return getPref(context).getInt(PREF_KEY_MAX_SHOWN_ID, 0);
	}

	public void setMaxShownId(Context context, int maxId) {
		// commit() writes synchronously on the calling thread, and its result is not checked.
		getPref(context).edit().putInt(PREF_KEY_MAX_SHOWN_ID, maxId).commit();
	}
}
