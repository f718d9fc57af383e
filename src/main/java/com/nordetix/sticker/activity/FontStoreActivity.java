package com.nordetix.sticker.activity;

import android.app.Activity;

public class FontStoreActivity extends StoreActivity {

	public static void startActivityForResult(Activity activity, int requestCode, int storeType) {
		startActivityForResult(activity, FontStoreActivity.class, requestCode, storeType);
	}
}
