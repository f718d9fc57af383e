/*
 * Collects app-wide configuration values: switches, share referrer strings, storage paths, package
 * names, key strings, limits and image sizes. The boolean, int and literal String fields are
 * compile-time constants that Java inlines into callers, so changing one needs every user
 * recompiled. The storage paths instead call Environment while the class is initialized, and they
 * stay fixed from then on.
 */
package com.nordetix.fontphoto.constant;

import android.os.Environment;

public class Constant {
    //Debug
    public static final boolean DEBUG = false;

    //Ad
    public static final boolean SHOW_AD = true;

    //Referrer Constant
    public static final String SHARE_KEY = "referrer=utm_source%3Dshape%26utm_medium%3Dshare";
    /**
     * Both referrer strings are percent-encoded, with %3D for '=' and %26 for '&', so the value
     * after referrer= reads utm_source=shape&utm_medium=more once decoded.
     */
    public static final String MORE_KEY = "referrer=utm_source%3Dshape%26utm_medium%3Dmore";

    //Analytics Constant
    public static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";

    //Public Value,constanct
    public static final String BASE_PATH = "/FontLab/";
    /**
     * Carries no storage root, only the folder name from BASE_PATH plus .temp.
     */
    public static final String TEMP_PATH = "/FontLab/.temp";
    public static final String INSTAGRAM_USER_NAME = "sample_user";
    /**
     * Concatenating the storage File with BASE_PATH uses File.toString(), which has no trailing
     * slash, so the result ends in a single /FontLab/ and every path below appends directly to it.
     */
    public static final String INKPIC_PATH = Environment.getExternalStorageDirectory() + BASE_PATH;
    public static final String STICKER_PATH = INKPIC_PATH + ".sticker/";
    /**
     * A file path, not a directory, so unlike its neighbours it has no trailing slash.
     */
    public static final String DB_PATH = INKPIC_PATH + "databaseFile.db4o";
    public static final String FONT_PATH = INKPIC_PATH + ".fonts/";
    public static final String TEMP_CROP_DIR = INKPIC_PATH + "crop/";
    public static final String CACHE_NET_DIR = INKPIC_PATH + "cachenet/";
    public static final String IMAGE_LOADER_CACHE_PATH = INKPIC_PATH + ".imageloadercache/";
    public static final String PACKAGE_INSTAGRAM = "com.instagram.android";
    public static final String PACKAGENAME_WEICHAT = "com.tencent.mm";
    public static final String PACKAGENAME_FACEBOOK = "com.facebook.katana";
    public static final String PACKAGENAME_LINE = "jp.naver.line.android";
    public static final String PACKAGENAME_KAKAO = "com.kakao.talk";
    public static final String SHOW_SHORTCUT = "shortcut";
    public static final String PREFS_FILE = "prefs";
    public static final String CAMERA_TYPE_SINGLE = "single";
    public static final String CAMERA_TYPE_MULTI = "multi";
    public static final String FIRST_START = "first_start";
    public static final String INIT = "init";
    public static final String ADD_WATERMARK = "add_watermark";
    public static final String LAST_TEMPLATE = "last_template";
    public static final String RATE_DELAY = "rate_delay";
    public static final String REMIND_COUNT = "remind_count";
    public static final String SAVE_COUNT = "save_count";
    public static final String REMIND_RANK = "remind_rank";

    public static final int DEFAULT_REMIND_COUNT = 4;

    public static final String ACTIONBAR_TITLE_FONT_PATH = "raleway_thin.ttf";

    public static final String SHOW_DOWNLOAD_TEXT_GUIDE = "show_download_text_guide";
    public static final String SHOW_ADD_TEXT_GUIDE = "show_add_text_guide";

    public static final String KEY_LAUNCH_COUNT = "key_launch_count";
    public static final String KEY_INSTAGRAM_RED = "key_instagram_red";
    public static final String KEY_IS_TEXT_TIPED = "key_is_text_tiped";

    /**
     * Includes the leading dot, so it is appended to a bare file name as is.
     */
    public static final String EXTENTION_RESULT_IMAGE = ".jpg";

    //comment attention setting
    public static final int COMMENT_ATTENTION_TIME_FIRST = 3;
    public static final int COMMENT_ATTENTION_TIME_SENCOND = 5;
    public static final int COMMENT_ATTENTION_TIME_THIRD = 7;
    public static final int COMMENT_ATTENTION_TIME_FOURTH = 9;

    //LOCAL
    public static final int LOCAL_TYPEFACE_ID = 30000;
    /**
     * Shares the value 30000 with LOCAL_TYPEFACE_ID, and the typography sticker id follows at
     * 30001.
     */
    public static final int LOCAL_STICKER_BASICLINE_ID = 30000;
    public static final int LOCAL_STICKER_TYPOGRAPHY_ID = 30001;
    public static final int LOCAL_FONT_NUM = 57;

    public final static int MAX_TEXT_COUNT = 8;
    public final static int MAX_STICKER_COUNT = 5;

    public final static int MEDIA_TYPE_IMAGE = 100;
    public final static int MEDIA_TYPE_VIDEO = 200;

    public final static int IMAGE_SIZE = 1080;
    public final static int IMAGE_SIZE_HD = 2048;
    /**
     * Both result dimensions alias IMAGE_SIZE, giving a square 1080×1080 output, and IMAGE_SIZE_HD
     * does not feed them.
     */
    public final static int RESULT_IMAGE_WIDTH = IMAGE_SIZE;
    public final static int RESULT_IMAGE_HEIGHT = IMAGE_SIZE;


    public static final String TAG_TEXT_VERTICAL = "tag_text_vertical";
    public static final String TAG_TEXT_HORIZONTAL = "tag_text_horizontal";

    public final static int IMAGEDIR_GRIDVIEW_COLUMNS = 2;
    public static final int REMIND_STEP = 2;

    public static final int DEFAULT_BG = -1;
    /**
     * Scheme prefixes ending in three slashes, so text appended to them follows directly.
     */
    public static final String ASSET_PROTOCOL = "asset:///";
    public static final String LOCAL_IMAGE_PROTOCOL = "file:///";
    public static final int DEFAULT_SHAPE_ALPHA = 26;
    public static final String ASSET_FONT = "typefaces";

    public static final String RC_URL = "http://nocrop.example";
    public static final int LOW_RESOLUTION = 480;
}
