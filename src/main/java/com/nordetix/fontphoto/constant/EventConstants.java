/*
 * Defines string names for events: seven category names, each carrying a 3 suffix (Sticker3_0 adds
 * _0), and action names grouped by screen, covering home, filter, effects, text editing, fonts,
 * stickers and sharing. Nothing here links an action to its category. Only the string values reach
 * any caller, never the constant names.
 */
package com.nordetix.fontphoto.constant;

public class EventConstants {
	public static final String EVENT_CATEGORY_HOME = "Home3";
	public static final String EVENT_CATEGORY_FILTER = "Filter3";
	public static final String EVENT_CATEGORY_EFFECT = "Effect3";
	public static final String EVENT_CATEGORY_TEXT = "Text3";
	/**
	 * Differs from TEXT_FONT's value only by the trailing 3, and it is the only lower-case
	 * category.
	 */
	public static final String EVENT_CATEGORY_TEXT_FONT = "text_font3";
	public static final String EVENT_CATEGORY_STICKER = "Sticker3_0";
	public static final String EVENT_CATEGORY_SHARE = "Share3";
	
	/**
	 * Home screen actions, which like most action names are lower_snake_case with a screen prefix.
	 */
	public static final String HOME_CAMERA = "home_camera";
	public static final String HOME_GALLERY = "home_gallery";
	public static final String HOME_MENU = "home_menu";
	public static final String HOME_MENU_FEEDBACK = "home_menu_feedback";
	public static final String HOME_MENU_RATEUS = "home_menu_rateus";
	public static final String HOME_MENU_SHARE = "home_menu_share";
	public static final String HOME_FOLLOWUS = "home_followus";
	public static final String HOME_MORE = "home_more";
	
	public static final String FADE = "fade";
	/**
	 * Ends in an underscore, as does STICKER_DOWNLOAD, so text concatenated onto it follows the
	 * underscore directly.
	 */
	public static final String FILTER = "filter_";
	
	
	public static final String EFFECT_CONTRAST = "effect_contrast";
	/**
	 * The mixed capitalisation here and in EFFECT_COLOR and SHARE_INSTAGRAM_SIZE is part of the
	 * value, and String equality is case-sensitive, so changing the case yields a different event
	 * name.
	 */
	public static final String EFFECT_SHARPNESS = "effect_Sharpness";
	public static final String EFFECT_TONE = "effect_tone";
	public static final String EFFECT_COLOR = "effect_Color";
	public static final String EFFECT_BRIGHTNESS = "effect_brightness";
	public static final String EFFECT_SATURATION = "effect_saturation";
	public static final String EFFECT_SHIFT = "effect_shift";
	public static final String EFFECT_DARK = "effect_dark";
	public static final String EFFECT_EXPOSURE = "effect_exposure";
	

	public static final String TEXT_OPACITY = "text_opacity";
	public static final String TEXT_SHADOW_SOFT = "text_shadow_soft";
	public static final String TEXT_SHADOW_CLOSE = "text_shadow_close";
	public static final String TEXT_KEYBOARD_COLOR = "text_keyboard_color";
	public static final String TEXT_KEYBOARD_SHADOW = "text_keyboard_shadow";
	public static final String TEXT_KEYBOARD_OPACITY = "text_keyboard_opacity";
	public static final String TEXT_DONE = "text_done";
	public static final String EDIT_TEXT_ADD = "edit_text_add";
	public static final String EDIT_TEXT_RESET = "edit_text_reset";
	public static final String EDIT_TEXT_COPY = "edit_text_copy";
	public static final String EDIT_TEXT_DELETE = "edit_text_delete";
	/**
	 * The value is text_distance, without the edit_ prefix its neighbours carry in their values.
	 */
	public static final String EDIT_TEXT_DISTANCE = "text_distance";
	
	public static final String TEXT_FONT = "text_font";
	
	public static final String TEXT_FONT_LOCAL = "text_font_local";
	public static final String TEXT_FONT_EN_CLASSIC = "text_font_en_classic";
	public static final String TEXT_FONT_EN_CARTOON = "text_font_en_cartoon";
	public static final String TEXT_FONT_EN_RETRO = "text_font_en_retro";
	/**
	 * Name and value both spell taxt, and the value is what is emitted, so editing it changes the
	 * recorded string.
	 */
	public static final String TAXT_FONT_EN_HANDWRITING = "taxt_font_en_handwriting";
	public static final String TEXT_FONT_CN_SIMPLE = "text_font_cn_simple";
	public static final String TEXT_FONT_CN_TRADITIONAL = "text_font_cn_traditional";
	public static final String TEXT_FONT_JP = "text_font_jp";
	public static final String TEXT_FONT_KOR_CUTE = "text_font_kor_cute";
	public static final String TEXT_FONT_KOR_POP = "text_font_kor_pop";
	public static final String TEXT_FONT_RU = "text_font_ru";
	public static final String TEXT_FONT_TH = "text_font_th";
	public static final String TEXT_FONT_AE = "text_font_ae";
	public static final String TEXT_FONT_SHOP = "text_font_shop";
	
	
	public static final String STICKER_DOWNLOAD = "sticker_download_";
	/**
	 * The suffix _0 is part of the literal, unlike the open-ended STICKER_DOWNLOAD prefix above.
	 */
	public static final String STICKER_LOCAL = "sticker_local_0";
	
	public static final String SHARE_SAVE = "share_save";
	public static final String SHARE_FACEBOOK = "share_facebook";
	public static final String SHARE_INSTAGRAM = "share_instagram";
	public static final String SHARE_INSTAGRAM_SIZE = "share_Instagram_size";
	public static final String SHARE_MORE = "share_more";
}
