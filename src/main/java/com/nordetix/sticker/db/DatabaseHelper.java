/*
 * Hands out a single StickerDatabase shared by all callers.
 */
package com.nordetix.sticker.db;

import android.content.Context;

public class DatabaseHelper {

	private static Context sAppContext;
	private static StickerDatabaseInf sStickerDatabase;

	/** One sticker database per application. */
	public static synchronized StickerDatabaseInf getStickerDatabase(Context context) {
		// A call with a different application context builds a fresh StickerDatabase bound to it.
		if (sStickerDatabase == null || sAppContext != context.getApplicationContext()) {
			sAppContext = context.getApplicationContext();
			sStickerDatabase = new StickerDatabase(sAppContext);
		}
		return sStickerDatabase;
	}
}
