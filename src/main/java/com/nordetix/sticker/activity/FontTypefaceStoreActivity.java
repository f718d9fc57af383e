package com.nordetix.sticker.activity;

import android.app.Activity;

public class FontTypefaceStoreActivity extends StoreActivity {

	public static void startActivityForResult(Activity activity, int requestCode, int storeType) {
		startActivityForResult(activity, FontTypefaceStoreActivity.class, requestCode, storeType);
	}
}
