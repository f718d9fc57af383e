/*
 * Reports Google Analytics screen views and events through the APP_TRACKER tracker that
 * FontApplication supplies. Both methods cast the application context to FontApplication, so any
 * other application class throws ClassCastException.
 */
package com.nordetix.analytics;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nordetix.fontphoto.FontApplication;

public class GoogleAnalyticsUtil {

    public static void reportScreen(Context context, int resId) {
        FontApplication application = (FontApplication) context.getApplicationContext();
        Tracker mTracker = application.getTracker(
                FontApplication.TrackerName.APP_TRACKER);
        // The name stays set on the tracker, so later hits from it carry this screen too.
        mTracker.setScreenName(context.getString(resId));
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public static void reportEvents(Context context, String category, String action, String label){
        FontApplication application = (FontApplication) context.getApplicationContext();
        Tracker tracker = application.getTracker(FontApplication.TrackerName.APP_TRACKER);
        // Event.event passes its label as both action and label here.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build()
        );
    }
}
