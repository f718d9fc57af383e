package com.nordetix.text.utils;

import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;

public class NoCropUtils {
	/** The font file at path when it exists, else the family of that name, else the default. */
	public static Typeface loadTypeFaceByName(String name, String path) {
		// A file that exists but fails to load falls through to the name lookup.
		try {
			if (!TextUtils.isEmpty(path) && new File(path).exists()) {
				return Typeface.createFromFile(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(name)) {
			return Typeface.create(name, Typeface.NORMAL);
		}
		// Reached when the name is empty and no font file was loaded.
		return Typeface.DEFAULT;
	}
}
