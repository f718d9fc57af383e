/*
 * Owns the schema of sticker.db.
 */
package com.nordetix.sticker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the two tables StickerDatabase reads: the store's packs and the recently used stickers.
 */
public class StickerDatabaseOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "sticker.db";
	/**
	 * onCreate runs only when sticker.db does not exist yet; raising this number makes
	 * SQLiteOpenHelper call onUpgrade on existing installs instead.
	 */
	private static final int DATABASE_VERSION = 1;

	public StickerDatabaseOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id has no uniqueness constraint here, so duplicates are kept out only by the
		// existStickerCate check before insert.
		db.execSQL("CREATE TABLE sticker_cate (id INTEGER, name TEXT, preview_url TEXT, download_url TEXT, md5 TEXT,"
				+ " price TEXT, size INTEGER, local_dir TEXT, download_time INTEGER DEFAULT 0,"
				+ " is_looked INTEGER DEFAULT 0, type INTEGER)");
		// The autoincrementing _id records the order in which stickers were added.
		db.execSQL("CREATE TABLE sticker_recently (_id INTEGER PRIMARY KEY AUTOINCREMENT, sticker_path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
