/*
 * Holds app-wide advertising settings as static fields: ad network unit keys, timeouts, coin
 * rewards, and integer codes that label where an ad is requested. Callers read these fields
 * directly, with no instance needed. The back-button codes sit in the 100s and the share-style
 * codes in the 200s, so the two groups never share a value. The boolean flags at the end are not
 * final, so they act as shared mutable state that any code can flip at runtime.
 */
package com.nordetix.adnew;

public class Constant {
    public static final String HEYZAP_PUBLISHERID = "YOUR_HEYZAP_PUBLISHER_ID";
    /**
     * The three placement kinds use the small values 0, 1 and 2, apart from the 100s and 200s
     * event codes below.
     */
    public static final int HOMEAD = 0;
    public static final int BACKAD = 1;
    public static final int SHAREAD = 2;

    /**
     * These two click codes, 5 and 6, lie outside both the 100s and 200s ranges, so they cannot
     * collide with any placement code.
     */
    public static final int CLICK_HEYZAP_GETMORE = 5;
    public static final int CLICK_HEYZAP_UNCLOCK = 6;

    //主界面返回键
    public static final int BACKAD_EDIT_TO_HOME = 100;

    //分享界面返回主界面
    public static final int BACKAD_SHARE_TO_HOME = 102;
    //分享界面返回编辑界面
    public static final int BACKAD_SHARE_TO_EDIT = 101;
    //预览界面返回键
    public static final int BACKAD_PREVIEWBACK = 103;
    //模板界面返回键
    public static final int BACKAD_TEMPLATE_BACK = 105;
    //背景选择界面返回键
    public static final int BACKAD_PHOTO_BACK = 106;
    //背景实际编辑界面返回键
    public static final int BACKAD_EDIT_BACK = 107;
    //编辑界面模板预览返回
    public static final int BACKAD_PREVIEW_BACK = 108;
    //选择分类界面返回
    public static final int BACKAD_SELECT_CATEGORY_BACK = 109;
    //点击不同的模板类型界面返回
    public static final int BACKAD_SELECTED_CATEGORY_BACK = 110;
    //模板编辑返回键
    public static final int BACKAD_PHOTO_EDITOR_BACK = 111;
    //模板选择图片返回键
    public static final int BACKAD_SELECT_GALLERY_BACK = 112;
    //字体商店界面返回键
    public static final int BACKAD_FONT_STORE_BACK = 113;
    //模板字体预览返回键
    public static final int BACKAD_FONT_PREVIEW_BACK = 114;
    //模板字体下载返回键
    public static final int BACKAD_FONT_DOWNLOAD = 115;
    //模板字体返回键
    public static final int BACKAD_FONT_BACK = 116;
    //裁剪返回键
    public static final int BACKAD_CROP_BACK = 117;
    //相册选择返回键
    public static final int BACKAD_CHOOSE_ALBUM_BACK = 118;
    //我的模板界面返回键
    public static final int BACKAD_BESTME_BACK = 119;
    //选择模板界面返回键
    public static final int BACKAD_SELECT_TEMPLAGE_BACK = 120;
    //素材库界面返回键
    public static final int BACKAD_MATERIAL_STORE_BACK = 121;
    //素材库预览界面返回键
    public static final int BACKAD_MATERIAL_PREVIEW_BACK = 122;
    //滤镜商店界面返回键
    public static final int BACKAD_FILTER_STORE_BACK = 123;
    //滤镜预览界面返回键
    public static final int BACKAD_FILTER_PREVIEW_BACK = 124;
    /**
     * These share-type codes run from 200 to 208 with no repeats; a new one should take the next
     * free value in this range.
     */
    public static final int SHAREAD_EDIT_TO_SHARE = 200;
    public static final int SHAREAD_SAVE = 201;
    public static final int SHAREAD_UNLOCK = 202;
    public static final int SHAREAD_TEMPLATE_DOWNLOAD = 203;//模板下载广告
    public static final int SHAREAD_EDIT_SAVE = 204;//模板保存广告
    public static final int SHAREAD_ENTER_CATEGORY = 205;//进入分类广告
    public static final int SHAREAD_TEMPLATE_MATERIAL_DOWNLOAD = 206;//素材下载广告
    public static final int SHAREAD_FILTER_DOWNLOAD = 207;//滤镜下载广告
    public static final int SHAREAD_TEMPLATE_FONT_DOWNLOAD = 208;//字体下载广告


    public static final int VIDEO_SESSION_COUNT = 999;
    /**
     * The rewarded-video amount is twice the plain-ad amount: 50 against 25 per completed view.
     */
    public static final int AD_COINS = 25;         //每次看完广告给的信号量
    public static final int REWARDED_COINS = 50;   //每次看完激励视频给的信号量
    public static final int MAX_COUNTER = 5;


    public static final String ADMOB_KEY_HOME_INTERSTITIAL = "YOUR_ADMOB_HOME_INTERSTITIAL_ID";
    /**
     * The two timeouts differ by 500, 5500 against 5000, and neither is tied to a specific key
     * here.
     */
    public static final long ADMOBNOFLOOR_AUTO_TIMEOUT = 5500;
    public static final long ADMOBNOFLOOR_AUTO_TIMEOUT1 = 5000;
    public static final String ADMOB_KEY_SHARE_INTERSTITIAL = "";
    public static final String HOME_ADMOB_NATIVEAD_KEY = "YOUR_ADMOB_HOME_NATIVE_ID";
    public static final String SHARE_ADMOB_NATIVEAD_KEY = "";

    /**
     * These five tiers share one naming pattern, super high, very high, high, mid and low, and
     * each holds a separate interstitial key.
     */
    public static final String ADMOB_KEY_SUPER_HIGH_INTERSTITIAL = "YOUR_ADMOB_SUPER_HIGH_INTERSTITIAL_ID";
    public static final String ADMOB_KEY_VERY_HIGH_INTERSTITIAL = "YOUR_ADMOB_VERY_HIGH_INTERSTITIAL_ID";
    public static final String ADMOB_KEY_HIGH_INTERSTITIAL = "YOUR_ADMOB_HIGH_INTERSTITIAL_ID";
    public static final String ADMOB_KEY_MID_INTERSTITIAL = "YOUR_ADMOB_MID_INTERSTITIAL_ID";
    public static final String ADMOB_KEY_LOW_INTERSTITIAL = "YOUR_ADMOB_LOW_INTERSTITIAL_ID";
    public static final String ADMOB_KEY_BACK_INTERSTITIAL = "YOUR_ADMOB_BACK_INTERSTITIAL_ID";


    /**
     * This has the same value as ADMOBNOFLOOR_AUTO_TIMEOUT1 but is a separate field, so changing
     * one leaves the other as it is.
     */
    public static final long AD_TIMEOUT = 5000;
    public static final long ADSPACEID = 0L;

    // fb 广告id
    public static final String FACEBOOK_KEY_HOME_INTERSTITIAL = "YOUR_FACEBOOK_HOME_INTERSTITIAL_ID";
    /**
     * The Facebook interstitial keys cover the home, back and edit placements, alongside the
     * native keys below.
     */
    public static final String FACEBOOK_KEY_BACK_INTERSTITIAL = "YOUR_FACEBOOK_BACK_INTERSTITIAL_ID";
    public static final String FACEBOOK_KEY_EDIT_INTERSTITIAL = "YOUR_FACEBOOK_EDIT_INTERSTITIAL_ID";


    public static final String HOME_FACEBOOK_NATIVEAD_KEY = "YOUR_FACEBOOK_HOME_NATIVE_ID";
    public static final String SHARE_FACEBOOK_NATIVEAD_KEY = "";
    public static final String QUIT_FACEBOOK_NATIVEAD_KEY = "YOUR_FACEBOOK_QUIT_NATIVE_ID";
    public static final long SMAATO_PUBLISHERID = 0L;

    /**
     * Three of these flags start true and two start false; since they are plain statics, any
     * change lasts until the process ends.
     */
    public static boolean homeHeyzapFullScreenShow = true;
    public static boolean homeFullScreenShow = true;
    public static boolean facebookHomeFullScreenShow = true;
    public static boolean facebookOtherFullScreenShow = false;
    public static boolean smaatoOtherFullScreenShow = false;

    /**
     * The values 1 and 2 tell apart a reward earned from a rewarded video and one earned from a
     * full-screen ad.
     */
    public static final int COINS_TYPE_REWARDED_VIDEO = 1;
    public static final int COINS_TYPE_FULLSRCEEN = 2;

}
