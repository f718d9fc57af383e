/*
 * Stores the editor's text and brush settings in the single "custome_pref" preferences file
 * through SharedPreferencesUtil, with a save and a get method for each setting. getInstance
 * creates the singleton lazily and reassigns its context to the application context on every call.
 * Grouped settings, such as typeface name and path or the four brush colors, are written under
 * separate keys and read back as arrays in key order. loadTextPref gathers the text settings into
 * one TextPref and fills defaults for anything not saved.
 */
package com.nordetix.nocrop.manager;

import android.content.Context;
import android.graphics.Color;

import com.nordetix.fontphoto.FontApplication;
import com.nordetix.fontphoto.util.SharedPreferencesUtil;

public class CustomPrefManager {
	private static final String TAG = "CustomPrefManager";

	/**
	 * Created on the first getInstance call, under the class lock.
	 */
	static CustomPrefManager instance;
	private Context context;
	private String prefFile = "custome_pref";
	private static final String KEY_TYPEFACE_PATH = "typeface_path";
	private static final String KEY_TYPEFACE_NAME = "typeface_name";
	private static final String KEY_TEXT_COLOR = "text_color";
	private static final String KEY_STROKE_COLOR = "stroke_color";
	private static final String KEY_BACKGROUND_COLOR = "background_color";
	private static final String KEY_BURSH_WIDTH = "brush_size";
	private static final String KEY_ERASER_WIDTH="eraser_size";
	private static final String KEY_BURSH_COLOR_OUTTER = "brush_color_outter";
	private static final String KEY_BURSH_COLOR_MID = "brush_color_mid";
	private static final String KEY_BURSH_COLOR_INNER = "brush_color_inner";
	private static final String KEY_BURSH_COLOR = "brush_color";
	private static final String KEY_HAS_STROKE = "has_stroke";
	private static final String KEY_HAS_BACKGROUND = "has_background";
	private static final String KEY_TEXT_GRAVITY = "text_gravity";
	private static final String KEY_HAS_VISITED = "has_visited";
	
	private static final String KEY_BURSH_STYLE="brush_style";
	private static final String KEY_BURSH_STYLE_IMAGE="brush_style_image";
	
	//text
	private static final String KEY_TEXT_COLOR_INDEX="text_color_index";
	private static final String KEY_TEXT_COLOR_ALPHA="text_color_alpha";
	private static final String KEY_TEXT_STROKE_COLOR_INDEX="text_stroke_color_index";
	private static final String KEY_TEXT_STROKE_COLOR_ALPHA="text_stroke_color_alpha";
	private static final String KEY_TEXT_BG_COLOR_INDEX="text_bg_color_index";
	private static final String KEY_TEXT__BG_COLOR_ALPHA="text_bg_color_alpha";

	
	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized CustomPrefManager getInstance() {
		if (instance == null) {
			instance = new CustomPrefManager();
		}
		//replace by application context
		instance.context = FontApplication.getApplication().getApplicationContext();
		return instance;
	}
	
	
	/**
	 * Return true if has visited before, otherwise return false
	 * @return
	 */
	public boolean hasVisited() {
		
		// Returns false on a fresh install until trackVisitHistory stores true.
		return SharedPreferencesUtil.getBoolean(context, prefFile, KEY_HAS_VISITED, false);
	}
	
	/**
	 * Call this method to flag this app has been visited.
	 */
	public void trackVisitHistory() {
		SharedPreferencesUtil.setBoolean(context, prefFile, KEY_HAS_VISITED, true);
	}

	public void saveTextColor(int color) {
		SharedPreferencesUtil.setInt(context, prefFile, KEY_TEXT_COLOR, color);
	}
	
	public void saveTextGravity(TextWatermarkWrapperInterface.Gravity gravity) {
		// Stored as the int from getGravityInt; getTextGravity maps it back and falls back to
		// LEFT's code when nothing is stored.
		SharedPreferencesUtil.setInt(context, prefFile, KEY_TEXT_GRAVITY, gravity.getGravityInt());
	}
	
	public TextWatermarkWrapperInterface.Gravity getTextGravity() {
		int gravityInt = SharedPreferencesUtil.getInt(context, prefFile, KEY_TEXT_GRAVITY, TextWatermarkWrapperInterface.Gravity.LEFT.getGravityInt());
		return TextWatermarkWrapperInterface.Gravity.getGravity(gravityInt);
	}
	
	public void saveTextBackgroundColor(int color) {
		SharedPreferencesUtil.setInt(context, prefFile, KEY_BACKGROUND_COLOR, color);
	}
	
	/**
	 * The argument is only the fallback used when no background color was saved.
	 */
	public int getTextBackgroundColor(int color) {
		return SharedPreferencesUtil.getInt(context, prefFile, KEY_BACKGROUND_COLOR, color);
	}
	
	public void saveHasTextBackground(boolean flag) {
		SharedPreferencesUtil.setBoolean(context, prefFile, KEY_HAS_BACKGROUND, flag);
	}
	/**
	 * Save information of the typeface
	 * @param name the name of the typeface
	 * @param path the file path of the typeface
	 */
	public void saveTypeFace (String name,String path) {
		// Name and path go under two keys; getTypeFace returns them in the same order, with the
		// name at index 0 and the path at index 1.
		SharedPreferencesUtil.setStringArray(context, prefFile, KEY_TYPEFACE_NAME,name ,KEY_TYPEFACE_PATH,path);
	}
	
	/**
	 * return a length = 2 array. name,path
	 * @return
	 */
	public String[] getTypeFace() {
		String[] ret = SharedPreferencesUtil.getStringArray(context, prefFile, KEY_TYPEFACE_NAME, KEY_TYPEFACE_PATH);
		return ret;
	}
	
	public void saveTextStrokeColor (int color) {
		SharedPreferencesUtil.setInt(context, prefFile, KEY_STROKE_COLOR, color);
	}
	
	public void saveApplyStrokeColor(boolean flag) {
		SharedPreferencesUtil.setBoolean(context, prefFile, KEY_HAS_STROKE, flag);
	}
	
	public void saveBrushWidth(float width) {
		SharedPreferencesUtil.setFloat(context, prefFile, KEY_BURSH_WIDTH, width);
	}
	
	public void saveEraserWidth(float width) {
		SharedPreferencesUtil.setFloat(context, prefFile, KEY_ERASER_WIDTH, width);
	}
	
	public void saveBrushStyle(int id,int imageRes) {
		// Id and image resource are kept as a pair; getBrushStyle reads them back in that order
		// and passes -1 as the default.
		SharedPreferencesUtil.setIntArray(context, prefFile, KEY_BURSH_STYLE,id ,KEY_BURSH_STYLE_IMAGE, imageRes);
	}
	
	public int[] getBrushStyle() {
		return SharedPreferencesUtil.getIntArray(context, prefFile, -1, KEY_BURSH_STYLE,KEY_BURSH_STYLE_IMAGE);
	}
	
	public float getBrushWidth(float defVal) {
		// -1 marks "not stored": with nothing saved and a defVal of 12, ret is -1 and 12 is
		// returned. A stored width of exactly -1 also yields defVal.
		float ret = SharedPreferencesUtil.getFloat(context, prefFile, KEY_BURSH_WIDTH, -1);
		if(ret==-1){
			ret=defVal;
		}
		return ret;
	}
	
	public float getEraserWidth(float defVal) {
		// Uses the same -1 convention as getBrushWidth, applied to the eraser key.
		float ret = SharedPreferencesUtil.getFloat(context, prefFile, KEY_ERASER_WIDTH, -1);
		if(ret==-1){
			ret=defVal;
		}
		return ret;
	}
	
	public void saveBrushColor(int color, int out, int mid, int inner) {
		SharedPreferencesUtil.setIntArray(context, prefFile, KEY_BURSH_COLOR, color, 
				KEY_BURSH_COLOR_OUTTER, out,
				KEY_BURSH_COLOR_MID, mid,
				KEY_BURSH_COLOR_INNER, inner);
	}
	
	public int[] getBrushColor(int defVal) {
		// The order matches saveBrushColor (main, outer, mid, inner), and defVal is passed for
		// missing values.
		int [] ret = SharedPreferencesUtil.getIntArray(context, prefFile,  
				KEY_BURSH_COLOR, KEY_BURSH_COLOR_OUTTER,KEY_BURSH_COLOR_MID,KEY_BURSH_COLOR_INNER, defVal);
		return ret;
	}
	
	public int getTextColor(int def) {
		return SharedPreferencesUtil.getInt(context, prefFile, KEY_TEXT_COLOR, def);
	}
	
	public int getTextStrokeColor(int def) {
		return SharedPreferencesUtil.getInt(context, prefFile, KEY_STROKE_COLOR, def);
	}
	
	public boolean isTextHasStrokeColor(boolean def) {
		return SharedPreferencesUtil.getBoolean(context, prefFile, KEY_HAS_STROKE, def);
	}
	
	public TextPref loadTextPref() {
		// With nothing saved, the result is white text, black stroke, background 0, both switches
		// true and LEFT's gravity code; a background of 0 is fully transparent as an ARGB int.
		int [] colors = SharedPreferencesUtil.getIntArray(context, prefFile, 0, KEY_TEXT_COLOR, KEY_STROKE_COLOR, KEY_BACKGROUND_COLOR);
		boolean [] booleanArray = SharedPreferencesUtil.getBooleanArray(context, prefFile, true, KEY_HAS_STROKE, KEY_HAS_BACKGROUND);
		String [] typeFace = getTypeFace();
		int gravityInt = SharedPreferencesUtil.getInt(context, prefFile, KEY_TEXT_GRAVITY, TextWatermarkWrapperInterface.Gravity.LEFT.getGravityInt());
		TextPref textPref = new TextPref();
		// Stroke color is read again with a black default so an unsaved stroke becomes black;
		// colors[1] is not used.
		int strokeColor = SharedPreferencesUtil.getInt(context, prefFile, KEY_STROKE_COLOR, Color.BLACK);
		// The switch indexes follow the key order: 0 for stroke and 1 for background.
		textPref.hasStroke = booleanArray[0];
		textPref.hasBackGround = booleanArray[1];
		// A stored or default 0 becomes opaque white.
		textPref.textColor = colors[0] == 0 ? Color.WHITE : colors[0];
		textPref.strokeColor = strokeColor;
		// The background color is used as read, so a saved 0 stays 0, unlike the text color.
		textPref.backgroundColor = colors[2];
		textPref.textGrivity = TextWatermarkWrapperInterface.Gravity.getGravity(gravityInt);
		// The font name and path come from getTypeFace's fixed order.
		textPref.fontName = typeFace[0];
		textPref.fontPath = typeFace[1];
		return textPref;
	}
	
	/**
	 * A plain mutable holder filled by loadTextPref; the textGrivity field carries the gravity.
	 */
	public static  class TextPref {
		public boolean hasStroke;
		public boolean hasBackGround;
		public int textColor;
		public int strokeColor;
		public int backgroundColor;
		public TextWatermarkWrapperInterface.Gravity textGrivity;
		public String fontName;
		public String fontPath;
	}
}
