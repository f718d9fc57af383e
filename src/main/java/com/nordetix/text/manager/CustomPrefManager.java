/*
 * Stores and reads text and brush styling choices as key/value pairs in one shared preference file
 * through SharedPreferencesUtil. The singleton gets its Context from the application each time
 * getInstance is called, and every getter and setter reads or writes through that context. Values
 * written together, such as typeface name and path, brush style id and image, or the four brush
 * colors, are read back by the matching getter using the same keys. loadTextPref gathers the text
 * settings into a TextPref holder and applies its own defaults.
 */
package com.nordetix.text.manager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.nordetix.fontphoto.FontApplication;
import com.nordetix.fontphoto.util.SharedPreferencesUtil;

public class CustomPrefManager {

    static CustomPrefManager instance;
    private static final String TAG = "CustomPrefManager";

    /**
     * Refreshes context from the application on every call; context is set only here, so an
     * instance used before getInstance has a null context.
     */
    public static synchronized CustomPrefManager getInstance() {
        if (instance == null) {
            instance = new CustomPrefManager();
        }
        instance.context = FontApplication.getApplication().getApplicationContext();
        return instance;
    }

    /**
     * Every key below is stored in this single preference file.
     */
    private String prefFile = "custome_pref";
    private static final String KEY_HAS_VISITED = "has_visited";
    private static final String KEY_TEXT_COLOR = "text_color";
    private static final String KEY_BACKGROUND_COLOR = "background_color";
    private static final String KEY_HAS_BACKGROUND = "has_background";
    private static final String KEY_TYPEFACE_NAME = "typeface_name";
    private static final String KEY_TYPEFACE_PATH = "typeface_path";
    private static final String KEY_STROKE_COLOR = "stroke_color";
    private static final String KEY_HAS_STROKE = "has_stroke";
    private static final String KEY_BURSH_WIDTH = "brush_size";
    private static final String KEY_ERASER_WIDTH = "eraser_size";
    private static final String KEY_BURSH_COLOR = "brush_color";
    private static final String KEY_BURSH_COLOR_OUTTER = "brush_color_outter";
    private static final String KEY_BURSH_COLOR_MID = "brush_color_mid";
    private static final String KEY_BURSH_COLOR_INNER = "brush_color_inner";
    private static final String KEY_TEXT_COLOR_INDEX = "text_color_index";
    private static final String KEY_TEXT_STROKE_COLOR_INDEX = "text_stroke_color_index";
    private static final String KEY_TEXT_COLOR_ALPHA = "text_color_alpha";
    private static final String KEY_TEXT_STROKE_COLOR_ALPHA = "text_stroke_color_alpha";
    private static final String KEY_TEXT_BG_COLOR_INDEX = "text_bg_color_index";
    private static final String KEY_TEXT__BG_COLOR_ALPHA = "text_bg_color_alpha";
    private static final String KEY_BURSH_STYLE = "brush_style";
    private static final String KEY_BURSH_STYLE_IMAGE = "brush_style_image";

    private static final String KEY_TEXT_GRAVITY = "text_gravity";
    private Context context;

    /**
     * Returns false until trackVisitHistory has written true.
     */
    public boolean hasVisited() {
        return SharedPreferencesUtil.getBoolean(context, prefFile, KEY_HAS_VISITED, false);
    }

    public void trackVisitHistory() {
        SharedPreferencesUtil.setBoolean(context, prefFile, KEY_HAS_VISITED, true);
    }

    public void saveTextColor(int color) {
        SharedPreferencesUtil.setInt(context, prefFile, KEY_TEXT_COLOR, color);
    }

    public void saveTextBackgroundColor(int color) {
        SharedPreferencesUtil.setInt(context, prefFile, KEY_BACKGROUND_COLOR, color);
    }

    /**
     * The argument is returned only when no background color has been saved.
     */
    public int getTextBackgroundColor(int color) {
        return SharedPreferencesUtil.getInt(context, prefFile, KEY_BACKGROUND_COLOR, color);
    }

    public void saveHasTextBackground(boolean flag) {
        SharedPreferencesUtil.setBoolean(context, prefFile, KEY_HAS_BACKGROUND, flag);
    }

    /**
     * Name and path are written as a pair under two keys; getTypeFace and loadTextPref read index
     * 0 as the name and index 1 as the path.
     */
    public void saveTypeFace(String name, String path) {
        SharedPreferencesUtil.setStringArray(context, prefFile, KEY_TYPEFACE_NAME, name, KEY_TYPEFACE_PATH, path);
    }

    public String[] getTypeFace() {
        String[] ret = SharedPreferencesUtil.getStringArray(context, prefFile, KEY_TYPEFACE_NAME, KEY_TYPEFACE_PATH);
        return ret;
    }

    public void saveTextStrokeColor(int color) {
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

    public void saveBrushStyle(int id, int imageRes) {
        SharedPreferencesUtil.setIntArray(
                context,
                prefFile,
                KEY_BURSH_STYLE,
                id,
                KEY_BURSH_STYLE_IMAGE,
                imageRes
        );
    }

    /**
     * Reads the id and image resource written by saveBrushStyle, with -1 passed as the default.
     */
    public int[] getBrushStyle() {
        return SharedPreferencesUtil.getIntArray(context, prefFile, -1, KEY_BURSH_STYLE, KEY_BURSH_STYLE_IMAGE);
    }

    /**
     * -1 marks "nothing saved": with no stored width the read gives -1 and defVal is returned,
     * while a saved 12.5 is returned as is. A width saved as exactly -1 also falls back to defVal.
     */
    public float getBrushWidth(float defVal) {
        float ret = SharedPreferencesUtil.getFloat(context, prefFile, KEY_BURSH_WIDTH, -1f);
        if (ret == -1) {
            ret = defVal;
        }
        return ret;
    }

    /**
     * Same -1 fallback as getBrushWidth, applied to the eraser width.
     */
    public float getEraserWidth(float defVal) {
        float ret = SharedPreferencesUtil.getFloat(context, prefFile, KEY_ERASER_WIDTH, -1f);
        if (ret == -1) {
            ret = defVal;
        }
        return ret;
    }

    public void saveBrushColor(int color, int out, int mid, int inner) {
        SharedPreferencesUtil.setIntArray(context, prefFile,
                KEY_BURSH_COLOR, color,
                KEY_BURSH_COLOR_OUTTER, out,
                KEY_BURSH_COLOR_MID, mid,
                KEY_BURSH_COLOR_INNER, inner
        );
    }

    /**
     * The keys are passed in the order saveBrushColor writes them: main color, then outer, mid and
     * inner.
     */
    public int[] getBrushColor(int defVal) {
        int[] ret = SharedPreferencesUtil.getIntArray(context, prefFile,
                KEY_BURSH_COLOR,
                KEY_BURSH_COLOR_OUTTER,
                KEY_BURSH_COLOR_MID,
                KEY_BURSH_COLOR_INNER,
                defVal
        );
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

    /**
     * Reads the three colors with default 0, and the stroke and background flags with default
     * true, so both flags are on when never saved.
     */
    public TextPref loadTextPref() {
        int[] colors = SharedPreferencesUtil.getIntArray(context, prefFile, 0, KEY_TEXT_COLOR, KEY_STROKE_COLOR, KEY_BACKGROUND_COLOR);
        boolean[] booleanArray = SharedPreferencesUtil.getBooleanArray(context, prefFile, true, KEY_HAS_STROKE, KEY_HAS_BACKGROUND);
        String[] typeFace = getTypeFace();

        TextPref textPref = new TextPref();
        textPref.hasStroke = booleanArray[0];
        textPref.hasBackGround = booleanArray[1];
        // A stored or default 0 becomes Color.WHITE; with nothing saved, colors[0] is 0 and the
        // text color is 0xFFFFFFFF.
        textPref.textColor = colors[0] == 0 ? Color.WHITE : colors[0];
        // The stroke color is set to 0 here whatever was saved; getTextStrokeColor returns the
        // saved value.
        textPref.strokeColor = 0;
        textPref.backgroundColor = colors[2];
        textPref.fontName = typeFace[0];
        textPref.fontPath = typeFace[1];
        return textPref;
    }

    /**
     * Plain holder filled by loadTextPref; textGrivity is not assigned there and stays null.
     */
    public static class TextPref {
        public int textColor;
        public int strokeColor;
        public int backgroundColor;
        public Gravity textGrivity;

        public boolean hasStroke;
        public boolean hasBackGround;

        public String fontName;
        public String fontPath;
    }

}
