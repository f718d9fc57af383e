/*
 * Stores app-wide settings and one-time flags in a private SharedPreferences file. Every accessor
 * opens that file by name from the given Context, so the class keeps no state of its own. Reads
 * fall back to defaults when a key is absent, and writes go through commit(), so each setter
 * writes synchronously before it returns. Each flag setter writes one fixed value, so a flag
 * changes once and none of these methods ever resets it.
 */
package com.nordetix.filtereditor.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class ApplicationPerferences {

	/**
	 * Name of the preference file used by every accessor; renaming it leaves all earlier values
	 * behind in the old file.
	 */
	public static final String PREF_NAME = "app_prefs";

	public static final String PREF_KEY_IMAGE_QUALITY = "pref_key_image_quality";
	public static final int PREF_VALUE_IMAGE_QUALITY_LEVEL1 = 1;
	public static final int PREF_VALUE_IMAGE_QUALITY_LEVEL2 = 2;
	/**
	 * Used when no quality has been stored yet; setImageQuality stores any int, not only the two
	 * level constants.
	 */
	public static final int DEFAULT_IMAGE_QUALITY = PREF_VALUE_IMAGE_QUALITY_LEVEL1;

	private static final String PREF_KEY_IS_INITED = "pref_key_is_inited";
	public static final boolean DEFAULT_INITED = false;
	private static final String PREF_KEY_IS_SHARED = "pref_key_is_shared";
	public static final boolean DEFAULT_SHARED = false;
	private static final String PREF_KEY_IS_COMMENTED = "pref_key_is_commented";
	public static final boolean DEFAULT_COMMENTED = false;

	private static final String PREF_KEY_APPLICATION_START_TIME = "pref_key_application_start_time";

	private static final String PREF_KEY_IS_FIRST_TIME_USE_SHAPE = "pref_key_is_first_time_use_shape";
	private static final String PREF_KEY_IS_FIRST_TIME_EDIT="pref_key_is_first_time_edit";

	/**
	 * MODE_PRIVATE keeps the file readable only by this app; Android hands back the same
	 * SharedPreferences object for the same name within a process.
	 */
	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void setImageQuality(Context context, int quality) {
		SharedPreferences pref = getPref(context);
		// commit() blocks until the write finishes; its boolean result is not passed back to the
		// caller.
		pref.edit().putInt(PREF_KEY_IMAGE_QUALITY, quality).commit();
	}

	public static int getImageQuality(Context context) {
		return getPref(context).getInt(PREF_KEY_IMAGE_QUALITY,
				DEFAULT_IMAGE_QUALITY);
	}

	public static boolean isInited(Context context) {
		return getPref(context).getBoolean(PREF_KEY_IS_INITED, DEFAULT_INITED);
	}
	public static void setInited(Context context) {
		getPref(context).edit().putBoolean(PREF_KEY_IS_INITED, true).commit();
	}
	public static boolean isShared(Context context) {
		return getPref(context).getBoolean(PREF_KEY_IS_SHARED, DEFAULT_SHARED);
	}
	public static boolean isCommented(Context context) {
		return getPref(context).getBoolean(PREF_KEY_IS_COMMENTED,
				DEFAULT_COMMENTED);
	}
	public static void setShared(Context context) {
		getPref(context).edit().putBoolean(PREF_KEY_IS_SHARED, true).commit();
	}
	public static void setCommented(Context context) {
		getPref(context).edit().putBoolean(PREF_KEY_IS_COMMENTED, true)
				.commit();
	}

	/**
	 * Counts launches: with 3 stored the next value is 4, and with nothing stored
	 * getApplicationStartTime gives 0, so 1 is written.
	 */
	public static void addApplicationStartTime(Context context) {
		int currentTime = getApplicationStartTime(context);
		getPref(context).edit()
				.putInt(PREF_KEY_APPLICATION_START_TIME, currentTime + 1)
				.commit();
	}

	/**
	 * Defaults to 0, so an app that was never counted reads as zero starts.
	 */
	public static int getApplicationStartTime(Context context) {
		return getPref(context).getInt(PREF_KEY_APPLICATION_START_TIME, 0);
	}
	/**
	 * 是否是第一次使用贴图
	 * 
	 * @param context
	 * @return
	 */
	public static final boolean isFirstTimeUseShape(Context context) {
		// Defaults to true, so a fresh install reports first use until setNotFirstTimeUseShape has
		// run.
		return getPref(context).getBoolean(PREF_KEY_IS_FIRST_TIME_USE_SHAPE,
				true);
	}
	/**
	 * 标记不是第一次使用贴图
	 * 
	 * @param context
	 */
	public static final void setNotFirstTimeUseShape(Context context) {
		getPref(context).edit()
				.putBoolean(PREF_KEY_IS_FIRST_TIME_USE_SHAPE, false).commit();
	}
	/**
	 * 是否为第一次编辑图片
	 * @param context
	 * @return
	 */
	public final static boolean isFirstTimeEdit(Context context){
		return getPref(context).getBoolean(PREF_KEY_IS_FIRST_TIME_EDIT, true);
	}
	
	/**
	 * Counterpart of isFirstTimeEdit: once false is stored, that method stops returning true.
	 */
	public final static void setNotFirstTimeEdit(Context context){
		getPref(context).edit().putBoolean(PREF_KEY_IS_FIRST_TIME_EDIT, false).commit();
	}
}
