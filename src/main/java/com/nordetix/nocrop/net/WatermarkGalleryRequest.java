/*
 * Fetches the font catalogue from the server and turns it into a NewFontRes that is delivered
 * through a WatermarkGalleryManager callback. getFontJson performs the POST and returns the parsed
 * JSON object or null. requestFont then maps the status, the message and each entry of "fonts"
 * into NewFont items. Because sendPost returns the response body directly, requestFont blocks its
 * calling thread until the request completes. A locale helper maps the device language to one of
 * the supported codes.
 */
package com.nordetix.nocrop.net;

import android.text.TextUtils;

import com.nordetix.fontphoto.bean.NewFontRes;
import com.nordetix.fontphoto.util.UrlUtil;
import com.nordetix.nocrop.manager.WatermarkGalleryManager;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatermarkGalleryRequest {
    private static final int STATUS_SUCCESS = 10000;
    private static final String FONT = "http://app.api.example/NoCropWeb/external/getFonts.do";
    private static WatermarkGalleryRequest mGalleryRequest;
    private static final String DEFAULT_LANGUAGE = "en";
    /**
     * The only language codes getLanguage accepts; any other code falls back to DEFAULT_LANGUAGE.
     */
    private static final String[] SUPPORT_LANGUAGE = {"en", "zh", "zh_TW", "ja", "ko", "ru"};

    private WatermarkGalleryRequest() {
    }

    public static WatermarkGalleryRequest instance() {
        if (mGalleryRequest == null)
            mGalleryRequest = new WatermarkGalleryRequest();
        return mGalleryRequest;
    }

    /**
     * Reports fail(null) for a null JSON object, for a status other than STATUS_SUCCESS, and for
     * any exception thrown while reading fields; success receives the filled result with a null
     * second argument.
     */
    public void requestFont(WatermarkGalleryManager.RequestCallback<NewFontRes> requestCallback) {
        try {
            JSONObject jsonObject = getFontJson();
            if (jsonObject != null) {
                NewFontRes result = new NewFontRes();
                if (jsonObject != null) {
                    result.status = jsonObject.getInt("status");
                    // Returns here before "message" and "fonts" are read, so those fields are read
                    // only from successful responses.
                    if (result.status != STATUS_SUCCESS) {
                        requestCallback.fail(null);
                        return;
                    }
                    result.message = jsonObject.getString("message");
                    ArrayList<NewFontRes.NewFont> fonts = new ArrayList<NewFontRes.NewFont>();
                    JSONArray jsonArray = jsonObject.getJSONArray("fonts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        // NewFont is a non-static inner class of NewFontRes, so each item has to
                        // be created through the result instance.
                        NewFontRes.NewFont newFont = result.new NewFont();
                        newFont.fontId = item.getInt("fontId");
                        newFont.downloadUrl = item.getString("downloadUrl");
                        newFont.name = item.getString("name");
                        newFont.previewUrl = item.getString("previewUrl");
                        newFont.md5 = item.getString("md5");
                        // "lang" is optional and keeps its default when it is absent; every other
                        // field is read with getInt or getString, which throw JSONException when
                        // the key is missing, and the catch turns that into fail.
                        if (item.has("lang"))
                            newFont.lang = item.getString("lang");
                        newFont.size = item.getInt("size");
                        newFont.version = item.getInt("version");
                        fonts.add(newFont);
                    }
                    result.fonts = fonts;
                }
                int status = result.getStatus();
                if (STATUS_SUCCESS == status) {
                    requestCallback.success(result, null);
                }
            } else {
                requestCallback.fail(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestCallback.fail(null);
        }
    }

    public JSONObject getFontJson() {
        JSONObject result = null;
        try {
            String retSrc = UrlUtil.sendPost("http://font.api.example/multiplatresweb/external/getFontsV1.do", null);
            // An empty or null body returns null, and a malformed body throws inside the try and
            // also yields null, so callers see either a parsed object or null.
            if (!TextUtils.isEmpty(retSrc)) {
                result = new JSONObject(retSrc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Example: locale zh_CN gives "zh" and fr_FR gives "en". The country check runs after the
     * fallback, so any language with country HK or TW becomes "zh_TW"; en_HK, for instance, also
     * yields "zh_TW".
     */
    private String getLanguage() {
        String language = Locale.getDefault().getLanguage();

        if (TextUtils.isEmpty(language)) {
            language = DEFAULT_LANGUAGE;
        }
        boolean contain = constainsLanguage(language);
        if (!contain) {
            language = DEFAULT_LANGUAGE;
        }
        String areaString = Locale.getDefault().getCountry();
        if ("HK".equals(areaString) || "TW".equals(areaString)) {
            language = "zh_TW";
        }
        return language;
    }

    private boolean constainsLanguage(String language) {
        for (String lang : SUPPORT_LANGUAGE) {
            if (lang.equals(language))
                return true;
        }
        return false;
    }
}
