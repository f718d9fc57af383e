/*
 * Fonts are written whole with updateFont and read back through query, which each lookup method
 * narrows with its own selection.
 */
package com.nordetix.text.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordetix.text.bean.FontBean;

import java.util.ArrayList;

/**
 * The font database: one row per font, keyed by the font id. Lists are ordered by download time,
 * newest first.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "fonts.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_FONTS = "fonts";

	/**
	 * Built once from the application context, so one helper and one connection are shared by the
	 * whole process.
	 */
	private static DatabaseHelper instance;

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id as INTEGER PRIMARY KEY is what lets CONFLICT_REPLACE in updateFont find and replace
		// the row with the same id.
		db.execSQL("CREATE TABLE " + TABLE_FONTS + " (id INTEGER PRIMARY KEY, name TEXT, display_name TEXT,"
				+ " file_path TEXT, preview_url TEXT, download_url TEXT, md5 TEXT, lang TEXT, size INTEGER,"
				+ " version INTEGER, status INTEGER DEFAULT 0, is_download INTEGER DEFAULT 0,"
				+ " download_time INTEGER DEFAULT 0, is_text_font INTEGER DEFAULT 0,"
				+ " is_watermark_font INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Filters on the text-font flag as well as the status.
	 */
	public ArrayList<FontBean> getFontList(int status, boolean textFont) {
		return getFontList(status, textFont, false);
	}

	/**
	 * @param needAll
	 *            true lists the fonts of the status whether or not they are text fonts
	 */
	public ArrayList<FontBean> getFontList(int status, boolean textFont, boolean needAll) {
		String selection = "status=?";
		String[] args = new String[] { String.valueOf(status) };
		// Example: status 0 and textFont true give "status=? AND is_text_font=?" with arguments
		// "0" and "1"; with needAll the selection stays "status=?" with "0".
		if (!needAll) {
			selection += " AND is_text_font=?";
			args = new String[] { String.valueOf(status), textFont ? "1" : "0" };
		}
		return query(selection, args);
	}

	public FontBean getFontByName(String name) {
		ArrayList<FontBean> list = query("name=?", new String[] { name });
		// name is not unique in the schema, so when several rows share a name the one with the
		// latest download_time is returned.
		return list.isEmpty() ? null : list.get(0);
	}

	public FontBean getFontById(int id) {
		ArrayList<FontBean> list = query("id=?", new String[] { String.valueOf(id) });
		// id is the primary key, so at most one row matches.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Inserts the font, or replaces the row with the same id.
	 */
	public void updateFont(FontBean font) {
		ContentValues values = new ContentValues();
		values.put("id", font.getId());
		values.put("name", font.getName());
		values.put("display_name", font.getDisplayName());
		values.put("file_path", font.getFilePath());
		values.put("preview_url", font.getPreviewUrl());
		values.put("download_url", font.getDownloadUrl());
		values.put("md5", font.getMd5());
		values.put("lang", font.getLang());
		values.put("size", font.getSize());
		values.put("version", font.getVersion());
		values.put("status", font.getStatus());
		values.put("is_download", font.isDownload() ? 1 : 0);
		values.put("download_time", font.getDownloadTime());
		values.put("is_text_font", font.isTextFont() ? 1 : 0);
		values.put("is_watermark_font", font.isWatermarkFont() ? 1 : 0);
		// REPLACE deletes the conflicting row and inserts the new one, which is how one method
		// covers both insert and update.
		getWritableDatabase().insertWithOnConflict(TABLE_FONTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private ArrayList<FontBean> query(String selection, String[] args) {
		ArrayList<FontBean> list = new ArrayList<FontBean>();
		// A null column list selects every column; the order clause gives every lookup the
		// newest-first ordering.
		Cursor c = getReadableDatabase().query(TABLE_FONTS, null, selection, args, null, null, "download_time DESC");
		try {
			while (c.moveToNext()) {
				FontBean font = new FontBean();
				font.setId(c.getInt(c.getColumnIndex("id")));
				font.setName(c.getString(c.getColumnIndex("name")));
				font.setDisplayName(c.getString(c.getColumnIndex("display_name")));
				font.setFilePath(c.getString(c.getColumnIndex("file_path")));
				font.setPreviewUrl(c.getString(c.getColumnIndex("preview_url")));
				font.setDownloadUrl(c.getString(c.getColumnIndex("download_url")));
				font.setMd5(c.getString(c.getColumnIndex("md5")));
				font.setLang(c.getString(c.getColumnIndex("lang")));
				font.setSize(c.getInt(c.getColumnIndex("size")));
				font.setVersion(c.getInt(c.getColumnIndex("version")));
				font.setStatus(c.getInt(c.getColumnIndex("status")));
				// Flags are stored as 1 or 0, so any other value reads as false.
				font.setDownload(c.getInt(c.getColumnIndex("is_download")) == 1);
				font.setDownloadTime(c.getLong(c.getColumnIndex("download_time")));
				font.setTextFont(c.getInt(c.getColumnIndex("is_text_font")) == 1);
				font.setWatermarkFont(c.getInt(c.getColumnIndex("is_watermark_font")) == 1);
				list.add(font);
			}
		} finally {
			// The cursor is closed even when reading a row throws.
			c.close();
		}
		return list;
	}
}
