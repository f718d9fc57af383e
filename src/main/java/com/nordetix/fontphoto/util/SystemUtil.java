/*
 * Holds device and app helpers: screen size, external storage state and free space, package
 * checks, the rate-app dialog with its reminder preferences, a home-screen shortcut broadcast, a
 * feedback info string, first-start tracking, output-resolution choice by screen width, and
 * resource-id lookup by reflection. The rate dialog, `isShowRcAd` and `detectDefinition` write
 * preferences as a side effect.
 */
package com.nordetix.fontphoto.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StatFs;
import android.view.WindowManager;

import com.nordetix.ad.R;
import com.nordetix.filtereditor.prefs.ApplicationPerferences;
import com.nordetix.fontphoto.bean.ResultSize;
import com.nordetix.fontphoto.constant.Constant;

import java.io.File;
import java.util.Locale;

public class SystemUtil {

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// This reports the default display's current width in pixels, which follows rotation.
		return wm.getDefaultDisplay().getWidth();
	}

	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	public static AlertDialog.Builder getRateBuilder(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.comment_title);
		// The message is filled in by a literal text replace of "%d" with the app name, not by
		// format conversion.
		builder.setMessage(context
				.getString(com.nordetix.rcres.R.string.rc_me_rate_msg)
				.replace("%d", context.getString(R.string.app_name)));
		builder.setPositiveButton(com.nordetix.rcres.R.string.rc_me_rate_now,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						IntentUtil.showMyAppInMarket(context);
						// "Rate now" and "Never" both clear `REMIND_RANK`; "Later" leaves it set
						// and only raises the counter.
						PrefsUtil.setBoolean(context, Constant.PREFS_FILE, Constant.REMIND_RANK,
								false);
						dialog.dismiss();
					}
				});
		builder.setNeutralButton(com.nordetix.rcres.R.string.rc_me_rate_later,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each "Later" tap reads the stored count, with `DEFAULT_REMIND_COUNT` as
						// the fallback, and writes it back increased by `REMIND_STEP`. The caller
						// still has to create and show the dialog from the returned builder.
						int remindCount = PrefsUtil.getInt(context, Constant.PREFS_FILE,
								Constant.REMIND_COUNT, Constant.DEFAULT_REMIND_COUNT);
						remindCount += Constant.REMIND_STEP;
						PrefsUtil.setInt(context, Constant.PREFS_FILE, Constant.REMIND_COUNT,
								remindCount);
						dialog.dismiss();

					}
				});
		builder.setNegativeButton(com.nordetix.rcres.R.string.rc_me_rate_never,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PrefsUtil.setBoolean(context, Constant.PREFS_FILE, Constant.REMIND_RANK,
								false);
						dialog.dismiss();
					}
				});
		return builder;
	}

	public static boolean checkSdAvailable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static boolean isPackageInstalled(Context context, String pkName) {
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(pkName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A package that cannot be found yields false after its stack trace is printed.
		return pi != null;
	}

	/**
	 * create short cut
	 * 
	 * @param context
	 * @param cls
	 */
	public static void createShortCut(Context context,
			Class<? extends Activity> cls) {
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// The "duplicate" false extra asks the launcher not to add a second shortcut with the same
		// name.
		shortcutintent.putExtra("duplicate", false);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				context.getString(R.string.app_name));
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context,
				R.drawable.ic_launcher);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		Intent intent = new Intent(context, cls);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		context.sendBroadcast(shortcutintent);
	}

	public static String getDefaultFeedbackInfo(Context context) {
		// The string looks like "versionName+model+sdkInt+width*height+language", for example
		// "1.0+Pixel+30+1080*1920+en". If the package lookup fails, the exception is raised before
		// anything is appended, so "" is returned.
		String info = "";
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			String param = packInfo.versionName;
			info += param + "+";
			info += Build.MODEL + "+";
			info += Build.VERSION.SDK_INT + "+";
			info += getScreenWidth(context) + "*" + getScreenHeight(context)
					+ "+";
			Locale current = context.getResources().getConfiguration().locale;
			info += current.getLanguage();
		} catch (PackageManager.NameNotFoundException e) {
		}
		return info;
	}

	public static boolean existSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	public static long getAvailableSdSize() {
		long blockSize = 0;
		long blockCount = 0;
		long availCount = 0;
		if (existSDCard()) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			blockSize = sf.getBlockSize();
			blockCount = sf.getBlockCount();
			availCount = sf.getAvailableBlocks();
		}
		// The result is free bytes: available blocks times block size. For example, 1000 blocks of
		// 4096 give 4,096,000. When storage is not mounted, both values stay 0 and so does the
		// result.
		return availCount * blockSize;
	}

	public static boolean isShowRcAd(Context context) {
		boolean isShowRcAd = false;
		boolean isFirstStart = PrefsUtil.getBoolean(context, Constant.PREFS_FILE,
				Constant.FIRST_START, false);
		// The first call stores `FIRST_START` and returns false; every later call returns true.
		if (!isFirstStart) {
			PrefsUtil.setBoolean(context, Constant.PREFS_FILE, Constant.FIRST_START, true);
		} else {
			isShowRcAd = true;
		}
		return isShowRcAd;
	}

	/***
	 * custom screen small 1080*1080 otherwise 2048*2048
	 * 
	 * @param context
	 * @return
	 */
	public static ResultSize detectDefinition(Context context) {
		ResultSize result = null;
		// A screen 720 pixels wide or wider gets 2048 in every dimension and image quality 2. For
		// example, width 1080 gives 2048, and width 480 gives 1080 with quality 1.
		if (SystemUtil.getScreenWidth(context) >= 720) {
			result = new ResultSize(2048, 2048, 2048, 2048);
			ApplicationPerferences.setImageQuality(context, 2);
		} else {
			result = new ResultSize(1080, 1080, 1080, 1080);
			ApplicationPerferences.setImageQuality(context, 1);
		}
		return result;
	}
	
	/**
	 * Looks up a generated resource id by reflection on the R class.
	 */
	public static int getCompentID(String packName, String className,
			String fieldName) {
		int id = 0;
		try {
			// This resolves the nested class "pack.R$className" and reads its static int field.
			// The `getInt` argument is ignored for a static field. Any failure prints the stack
			// trace and returns 0.
			id = Class.forName(packName + ".R$" + className).getField(fieldName).getInt(Class.forName(packName + ".R$" + className));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
}
