/*
 * Keeps the running Application in a static field set in onCreate. getApplication and getInstance
 * return that same object, and null before onCreate has run. The action-bar title Typeface is
 * loaded from assets on first use and then reused. There is one analytics Tracker per TrackerName,
 * created the first time it is asked for.
 */
package com.nordetix.fontphoto;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;

import com.google.android.gms.analytics.Tracker;
import com.nordetix.fontphoto.activity.MainActivity;
import com.nordetix.fontphoto.constant.Constant;

import java.util.HashMap;

public class FontApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private static FontApplication sApplication;

	/**
	 * Filled only inside the synchronized getTracker, so two callers cannot create two Trackers
	 * for the same name.
	 */
	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	private Typeface mActionbarTitleTypeface;

	@Override
	public void onCreate() {
		super.onCreate();
		sApplication = this;
	}

	public static FontApplication getApplication() {
		return sApplication;
	}

	public static FontApplication getInstance() {
		return sApplication;
	}

	/** Closes the app's activities: MainActivity, brought to the top with the others cleared, finishes on KEY_EXIT. */
	public void exit() {
		Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK lets an Application context start an activity. CLEAR_TOP finishes every
		// activity above an existing MainActivity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(MainActivity.KEY_EXIT, true);
		startActivity(intent);
	}

	public Typeface getActionbarTitleTypeface() {
		if (mActionbarTitleTypeface == null) {
			mActionbarTitleTypeface = Typeface.createFromAsset(getAssets(), Constant.ACTIONBAR_TITLE_FONT_PATH);
		}
		return mActionbarTitleTypeface;
	}

	public synchronized Tracker getTracker(TrackerName name) {
		if (!mTrackers.containsKey(name)) {
			mTrackers.put(name, new Tracker());
		}
		return mTrackers.get(name);
	}
}
