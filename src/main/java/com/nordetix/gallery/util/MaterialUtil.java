package com.nordetix.gallery.util;

import android.content.Context;

import me.drakeet.materialdialog.MaterialDialog;

public class MaterialUtil {
	public static MaterialDialog buildDialog(Context context) {
		return new MaterialDialog(context);
	}
}
