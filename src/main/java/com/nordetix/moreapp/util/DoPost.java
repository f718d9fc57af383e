package com.nordetix.moreapp.util;

import com.nordetix.fontphoto.util.UrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DoPost {

	/**
	 * Posts the fields of json together with UrlUtil's base parameters.
	 * 
	 * @return the response body, or null when the request fails
	 */
	public static String doPost(String url, String json) throws JSONException {
		JSONObject params = new JSONObject(json);
		Map<Object, Object> map = new HashMap<Object, Object>();
		Iterator<String> keys = params.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, params.get(key));
		}
		return UrlUtil.sendPost(url, map);
	}
}
