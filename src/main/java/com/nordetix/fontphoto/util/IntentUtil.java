/*
 * Static helpers that start other apps: the store page for this app's own package, a feedback
 * mail, and a plain-text share.
 */
package com.nordetix.fontphoto.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.finnalwin.fontlab.R;
import com.nordetix.moreapp.util.RCAppUtils;

public class IntentUtil {

	public static void showMyAppInMarket(Context context) {
		RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
	}

	/** Opens a mail to the feedback address; throws ActivityNotFoundException when no mail app takes it. */
	public static void sendEmail(Context context) throws PackageManager.NameNotFoundException {
		// ACTION_SENDTO with a mailto Uri narrows the handlers to mail apps. The address comes
		// from a string resource.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", context.getString(R.string.feedback_email), null));
		intent.putExtra(Intent.EXTRA_TEXT, SettingUtils.buildFeedbackText(context));
		intent.putExtra(Intent.EXTRA_SUBJECT, SettingUtils.buildFeedbackTitle(context));
		context.startActivity(intent);
	}

	public static void shareText(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// NEW_TASK lets a non-activity Context start the chooser. A null title leaves the
		// chooser's default.
		context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
