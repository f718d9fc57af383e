package com.nordetix.sticker.umeng;

import android.content.Context;

import com.nordetix.analytics.Event;

public class UmengUtils {

	public static class Store {

		/** Records a pack download of a store type. */
		public static void download(Context context, int storeType, int cateId) {
			// The label joins the store type and pack id with an underscore, e.g. 2_15 for type 2,
			// pack 15.
			Event.event(context, "store_download", storeType + "_" + cateId);
		}
	}
}
