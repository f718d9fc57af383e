/*
 * Posts JSON requests to a server and returns the raw response body as a string. sendPost first
 * rewrites the url through toServer. It then builds one JSON object from fixed client fields plus
 * the caller's params and sends it as the body of a POST through a new DefaultHttpClient. The lang
 * field comes from getLanguage, which maps the device locale onto SUPPORT_LANGUAGE.
 */
package com.nordetix.fontphoto.util;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import android.text.TextUtils;

public class UrlUtil {

	private static final String[] SUPPORT_LANGUAGE = new String[] { "en", "zh", "zh_TW", "ja", "ko", "ru", "th" };
	private static final String DEFAULT_LANGUAGE = "en";
	// 服务端分配的应用 ID
	private static final int APP_ID = 0;
	/**
	 * Setting (system property) that points the server hosts named in the code at another server,
	 * e.g. -Dfontlab.server=http://127.0.0.1:8080 for stubs/server; unset, the hosts stay as written.
	 */
	public static final String SERVER_PROPERTY = "fontlab.server";

	/** The url with its scheme and host replaced by the fontlab.server setting, when it is set. */
	public static String toServer(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		return TextUtils.isEmpty(server) ? url : url.replaceFirst("^https?://[^/]+", server);
	}

	/**
	 * 发送post请求并返回响应内容
	 * 
	 * @param params
	 *            额外参数
	 * @return 响应内容，失败时为 null
	 */
	public static String sendPost(String url, Map<Object, Object> params) {
		// 创建连接信息
		HttpPost request = new HttpPost(toServer(url));
		
		//请求参数
		JSONObject baseParam = new JSONObject();
		try {
			String langage = getLanguage();
			baseParam.put("lang", langage);
			baseParam.put("version", 100);
			baseParam.put("platType", 1);
			baseParam.put("modelType", 0);
			baseParam.put("appId", APP_ID);
			baseParam.put("state", 0x01);
			baseParam.put("defEn", 1);
			
			if(params != null){
				Set<Object> keys = params.keySet();
				for (Object key : keys) {
					// Caller params are added after the fixed fields, so a caller key such as lang
					// or version replaces its default value. Keys are turned into strings with
					// toString.
					baseParam.put(key.toString(), params.get(key));
				}
			}
			
			if(baseParam != null){
				// The body is the JSON text, encoded with the platform default charset.
				HttpEntity entity = new ByteArrayEntity(baseParam.toString().getBytes());
				request.setEntity(entity);
			}
			//连接服务器并获取结果
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			// Any failure, such as a network or JSON error, is only printed, and the method then
			// returns null.
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Falls back to en for an empty or unsupported language. It then switches to zh_TW for Hong
	 * Kong or Taiwan whatever the language, so ja_JP gives ja, de_DE gives en and en_HK gives
	 * zh_TW.
	 */
	private static String getLanguage() {
		String language = Locale.getDefault().getLanguage().toString();
		if(TextUtils.isEmpty(language)){
			language = DEFAULT_LANGUAGE;
		}
		
		boolean contain = constainsLanguage(language);
		if(! contain){
			language = DEFAULT_LANGUAGE;
		}
		
		String country = Locale.getDefault().getCountry();
		if(("HK".equals(country)) || ("TW".equals(country))){
			language = "zh_TW";
		}
		return language;
	}

	private static boolean constainsLanguage(String lang) {
		for (String language : SUPPORT_LANGUAGE) {
			if(language.equals(lang)){
				return true;
			}
		}
		return false;
	}
}
