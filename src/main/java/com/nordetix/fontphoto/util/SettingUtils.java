/*
 * Gathers the settings-screen actions: sending feedback email, rating or updating through the
 * Google Play listing of the app's own package, and opening an Instagram profile. It also has two
 * package-private helpers that format a feedback title and a comma-separated device summary.
 */
package com.nordetix.fontphoto.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.finnalwin.fontlab.R;
import com.nordetix.filtereditor.prefs.ApplicationPerferences;
import com.nordetix.moreapp.util.RCAppUtils;

public class SettingUtils {
	/**
	 * feedback
	 * 
	 * @param context
	 */
	public static void feedback(Context context) {
		try {
			IntentUtil.sendEmail(context);
		} catch (Exception e) {
			// The exact class name is compared, so only `ActivityNotFoundException` itself shows
			// the "no email client" toast. Any other exception, including a subclass, is dropped
			// without notice.
			if (e.getClass().getName()
					.equals(ActivityNotFoundException.class.getName())) {
				ToastUtil.showToast(context,
						com.nordetix.ad.R.string.rc_apps_no_email_client, Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * score
	 */
	public static void score(Context context) {
		//marked comment on google play 
		if (!ApplicationPerferences.isCommented(context)) {
			// The commented flag is set before the store opens, whether or not the user actually
			// rates.
			ApplicationPerferences.setCommented(context);
		}
		RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
	}

	static String buildFeedbackText(Context context)
			throws PackageManager.NameNotFoundException {
		StringBuilder builder = new StringBuilder();
		String split = ",";
		// The output looks like "versionCode,model,release,screenSize,language". It throws
		// `NameNotFoundException` if the version code lookup fails.
		builder.append(RCAppUtils.getApplicationVersionCode(context))
				.append(split).append(Build.MODEL).append(split)
				.append(Build.VERSION.RELEASE).append(split)
				.append(RCAppUtils.getScreenSizeStr(context)).append(split)
				.append(RCAppUtils.getLanguage());
		return builder.toString();
	}

	static String buildFeedbackTitle(Context context) {
		StringBuilder builder = new StringBuilder();
		// The title is the app name, two spaces, then the localized "feedback" string.
		builder.append(context.getString(com.nordetix.ad.R.string.app_name)).append("  ")
				.append(context.getString(R.string.feedback));
		return builder.toString();
	}

	/**
	 * start rc instagram page
	 * 
	 * @param context
	 */
	public static void startUsInstagramPage(Context context) {
		RCAppUtils.startInstagramUserProfile(context, "sample_profile");
	}
	
	public static void update(Context context) {
		RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
	}

}
