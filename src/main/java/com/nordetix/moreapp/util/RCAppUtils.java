package com.nordetix.moreapp.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.nordetix.fontphoto.FontApplication;

import java.util.Calendar;
import java.util.Locale;

public class RCAppUtils {

	public static void startInstagramUserProfile(Context context, String user) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + user));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (isApplicationInstalled(context, "com.instagram.android")) {
			intent.setPackage("com.instagram.android");
		}
		context.startActivity(intent);
	}

	/** Opens the package's store page, in the store app when one takes market:// links, else in a browser. */
	public static void searchAppInGooglePlay(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
		}
		context.startActivity(intent);
	}

	/** The application's meta-data value under name, or null. */
	public static String getMetaDataString(Context context, String name) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(name);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getApplicationVersionCode(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	public static String getScreenSizeStr(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static boolean isApplicationInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** True on the anniversary of the app's install, from its first year on. */
	public static boolean isBirthday() throws Exception {
		Application app = FontApplication.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		Calendar installed = Calendar.getInstance();
		installed.setTimeInMillis(info.firstInstallTime);
		Calendar today = Calendar.getInstance();
		return today.get(Calendar.YEAR) > installed.get(Calendar.YEAR)
				&& today.get(Calendar.DAY_OF_YEAR) == installed.get(Calendar.DAY_OF_YEAR);
	}
}
