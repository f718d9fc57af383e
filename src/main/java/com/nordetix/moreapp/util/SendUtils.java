package com.nordetix.moreapp.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class SendUtils {
	/** Sends one image with a text to the given app. */
	public static void sendSingleImageToApplication(Activity activity, String packageName, String text, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setPackage(packageName);
		activity.startActivity(intent);
	}
}
