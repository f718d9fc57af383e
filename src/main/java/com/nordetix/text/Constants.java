/*
 * Central app-wide constants: storage paths, preference keys, sizes, quality and share parameters,
 * plus screen dimensions. Every storage path is built from INKPIC_PATH, which is evaluated once
 * when the class loads. screenWidth and screenHeight stay 0 until init(Context) runs, so
 * getScreenLong and getScreenShort return 0 before that call. The two square result resolutions
 * are exposed as mutable static fields and, as a fresh array, through getResultResolutions.
 */
package com.nordetix.text;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import android.util.Size;

public class Constants {

    /**
     * Concatenating the storage directory with a string uses its path, producing the root folder
     * to which all the other absolute paths here are appended.
     */
    public static final String INKPIC_PATH = Environment
            .getExternalStorageDirectory() + "/NoCrop/";

    /**
     * Photos sit in a subfolder of the same name inside the root folder.
     */
    public static final String PHOTO_PATH = INKPIC_PATH + "NoCrop/";

    public static final String DB_PATH = INKPIC_PATH + "databaseFile.db4o";

    public static final String PIC_TEMP_PATH = INKPIC_PATH + ".picTmp";

    /**
     * The root folder name alone, without the storage directory prefix, for callers that build
     * their own absolute path.
     */
    public static final String BASE_PATH = "/NoCrop/";

    public static final String FONT_PATH = INKPIC_PATH + ".fonts/";

    public static final String BG_PATH = INKPIC_PATH + ".backgrounds/";

    public static final String STICKER_PATH = INKPIC_PATH + ".sticker/";

    public static final String TEMP_SOURCE_IMAGE_PATH = INKPIC_PATH + ".tempSource";

    public final static String TEMP_PATH = INKPIC_PATH + ".temp/";

    public static final int COMMENT_ATTENTION_TIME_FIRST = 3;

    public static final int COMMENT_ATTENTION_TIME_SENCOND = 5;

    public static final int COMMENT_ATTENTION_TIME_THIRD = 7;

    public static final int COMMENT_ATTENTION_TIME_FOURTH = 9;

    public static final String INSTAGRAM_USER_NAME = "sample_user";

    /**
     * ARGB with full alpha and full red, green and blue, so opaque white.
     */
    public static final int DEFAULT_BG_COLOR = 0xFFFFFFFF;

    public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";

    public static final String WUNDER_GROUND_KEY = "YOUR_WUNDERGROUND_KEY";

    public static final String RC_URL = "http://app.example";

    public static final String PACKAGE_INSTAGRAM = "com.instagram.android";

    public static final String EXTENTION_RESULT_IMAGE = ".jpg";

    public static final float STICKER_OPERATION_BUTTON_SIZE_RATIO = 0.06944445f;

    public static final float STICKER_BOARDER_SIZE_RATIO = 0.0046296297f;

    public static final float JIGSAW_EMPTY_ADD_ICON_RATIO = 0.075925924f;

    public static final String ASSET_FONT = "fonts";

    /**
     * URL-encoded so it can be passed as one query value; decoded, %3D becomes = and %26 becomes
     * &, giving a referrer with utm_source and utm_medium parts.
     */
    public static final String GA_PARAMS_SHARE = "referrer=utm_source%3Dnocrop%26utm_medium%3Dshare";

    public static final String GA_PARAMS_MORE = "referrer=utm_source%3Dnocrop%26utm_medium%3Dmore";

    public static final String AUTO_JUMP_STORE = "store";
    public static final String AUTO_JUMP_MAIN = "main";

    public static final String ACTION_NOCROP_GCM = "nocrop.intent.action.GCM";

    /**
     * These fields are not final, and DEFAULT_RESOLUTION copies the reference at class load, so
     * reassigning RESULT_RESOLUTION_LEVEL2 later does not change DEFAULT_RESOLUTION.
     */
    public static Size RESULT_RESOLUTION_LEVEL1 = new Size(1080, 1080);
    public static Size RESULT_RESOLUTION_LEVEL2 = new Size(2048, 2048);
    public static Size DEFAULT_RESOLUTION = RESULT_RESOLUTION_LEVEL2;

    public static final int RESULT_PICTURE_QUALITY = 70;

    public static final String AUTO_JUMP_KEY = "auto_jump";

    public static final String ACTIONBAR_TITLE_FONT_PATH = "raleway_thin.ttf";

    public static final String SHARED_SHOW_CUSTOM = "showCustom";
    public static final String SHARED_SHOW_TEMPLATE = "showTemplate";
    public static final String SHARED_SHOW_LOGO = "showLogo";

    public static final int IMAGE_PICK_PREVIEW_WIDTH = 200;
    public static final int IMAGE_PICK_PREVIEW_HEIGHT = 200;
	
	public static int screenWidth;
	public static int screenHeight;
	
	/**
	 * Metrics follow the current orientation, so width and height swap on rotation; the long and
	 * short helpers below hide that.
	 */
	public static void init(Context context){
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);

		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
	}
	/**
	 * For 1080 by 1920 this returns 1920 in either orientation, and getScreenShort returns 1080.
	 */
	public static int getScreenLong(){
		return screenWidth>screenHeight?screenWidth:screenHeight;
	}
	public static int getScreenShort(){
		return screenWidth<screenHeight?screenWidth:screenHeight;
	}

    public static Size[] getResultResolutions() {
        // A new array on each call lets callers reorder it without affecting others, though the
        // Size objects themselves are shared.
        Size[] arr = {RESULT_RESOLUTION_LEVEL1, RESULT_RESOLUTION_LEVEL2};
        return arr;
    }
	
}
