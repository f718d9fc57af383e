/*
 * Supplies the in-app notification settings that the `RCGcmInappOperation` interface asks for: a
 * launcher icon, a PendingIntent that opens `MainActivity`, and a ready-made `NotificationInfo`
 * with title, description and large icon. Both `getIntentActive` and
 * `getLocalActiveNotificationInfo` build the same launcher-style intent. The remaining intent
 * hooks return null.
 */
package com.nordetix.fontphoto.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gcm.NotificationInfo;
import com.google.android.gcm.RCGcmInappOperation;
import com.nordetix.ad.R;
import com.nordetix.fontphoto.activity.MainActivity;

public class InAppIntentUtil implements RCGcmInappOperation {

	@Override
	public int getIconDrawableId() {
		return R.drawable.ic_launcher;
	}

	@Override
	public PendingIntent getIntentActive(Context context) {
		// `ACTION_MAIN` with `CATEGORY_LAUNCHER` makes the tap behave like a launch from the home
		// screen. `FLAG_ACTIVITY_NEW_TASK` is required because the intent is fired from outside
		// any activity.
		Intent notificationIntent = new Intent();
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.setClass(context, MainActivity.class);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 and flags 0 make this intent equal to the one built in
		// `getLocalActiveNotificationInfo`, so the system hands back one shared PendingIntent
		// token.
		PendingIntent pushIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		return pushIntent;

	}

	@Override
	public PendingIntent getIntentNewMaterial(Context context) {
		return null;
	}

	@Override
	public NotificationInfo getLocalActiveNotificationInfo(Context context) {
		// The large icon is decoded from resources again on every call; no bitmap is cached.
		Bitmap largeIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ic_launcher);
		Intent notificationIntent = new Intent();
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.setClass(context, MainActivity.class);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pushIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		NotificationInfo notificationInfo = new NotificationInfo(
				pushIntent,
				context.getResources().getString(
						com.finnalwin.fontlab.R.string.inapp_notify_title),
				context.getResources().getString(
						com.finnalwin.fontlab.R.string.inapp_nofity_desc),
				largeIcon);
		return notificationInfo;
	}

	@Override
	public Intent getJumpIntentActivity(Context context) {
		return null;
	}

	@Override
	public Intent getJumpIntentNewMatrial(Context context) {
		return null;
	}
	

}
