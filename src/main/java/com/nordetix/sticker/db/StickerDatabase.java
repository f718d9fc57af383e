/*
 * Stores sticker category metadata and a list of recently used sticker paths in two SQLite tables,
 * sticker_cate and sticker_recently. buildContentValue and cursorToStickerCate are mirror images,
 * so a category written by insertStickerCate comes back with the same fields from the query
 * methods. The download state of a category lives in local_dir, download_time and is_looked, which
 * setStickerDownloadState rewrites together. Every public method except isOpen first checks isOpen
 * and otherwise does nothing, returning an empty list, false, 0 or a blank StickerCate.
 */
package com.nordetix.sticker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordetix.sticker.bean.StickerCate;

import java.util.ArrayList;
import java.util.List;

public class StickerDatabase implements StickerDatabaseInf{
	/**
	 * One writable handle shared by all methods; the synchronized methods serialize access to it
	 * on this instance.
	 */
	private SQLiteDatabase mDatabase;
	
	protected StickerDatabase(Context context) {
		super();
		// Opens the database eagerly, so creating an instance may run the helper's create or
		// upgrade work.
		mDatabase = new StickerDatabaseOpenHelper(context).getWritableDatabase();
	}
	
	@Override
	public synchronized boolean isOpen() {
		return mDatabase.isOpen();
	}
	
	@Override
    public synchronized void insertStickerCate(StickerCate cate) {
		if(isOpen()){
			ContentValues values = buildContentValue(cate);
			mDatabase.insert("sticker_cate", null, values);
		}
    }
	
	
	/**
	 * Column names here must stay in step with cursorToStickerCate; local_dir holds the category's
	 * sticker directory path and is_looked is stored as 1 or 0.
	 */
	private ContentValues buildContentValue(StickerCate cate){
		ContentValues value = new ContentValues();
		value.put("download_url", cate.getDownloadUrl());
		value.put("id", cate.getId());
		value.put("is_looked", getLooked(cate.isLooked()));
		value.put("local_dir", cate.getStickerDirPath());
		value.put("md5", cate.getMd5());
		value.put("name", cate.getName());
		value.put("preview_url", cate.getPreviewUrl());
		value.put("price", cate.getPrice());
		value.put("size", cate.getSize());
		value.put("download_time", cate.getDownloadTime());
		value.put("type", cate.getType());
		return value;
	}
	
	
	private StickerCate cursorToStickerCate(Cursor cursor){
		String downloadUrl = cursor.getString(cursor.getColumnIndex( "download_url"));
		int id = cursor.getInt(cursor.getColumnIndex( "id"));
		int isLooked = cursor.getInt(cursor.getColumnIndex( "is_looked"));
		String localDir = cursor.getString(cursor.getColumnIndex( "local_dir"));
		String md5 = cursor.getString(cursor.getColumnIndex( "md5"));
		String name = cursor.getString(cursor.getColumnIndex( "name"));
		String previewUrl = cursor.getString(cursor.getColumnIndex( "preview_url"));
		String price = cursor.getString(cursor.getColumnIndex( "price"));
		int size = cursor.getInt(cursor.getColumnIndex( "size"));
		long downloadTime = cursor.getLong(cursor.getColumnIndex( "download_time"));
		int type = cursor.getInt(cursor.getColumnIndex( "type"));
		
		boolean isLookedValue = isLooked(isLooked);
		
		StickerCate cate = new StickerCate();
		cate.setDownloadUrl(downloadUrl);
		cate.setId(id);
		cate.setLooked(isLookedValue);
		cate.setMd5(md5);
		cate.setName(name);
		cate.setPreviewUrl(previewUrl);
		cate.setPrice(price);
		cate.setSize(size);
		cate.setStickerDirPath(localDir);
		cate.setDownloadTime(downloadTime);
		cate.setType(type);
		return cate;
		
	}
	
	private boolean isLooked(int isLooked){
		// Only 1 reads as looked; 0, or any other stored value, reads as false.
		return isLooked == 1;
	}
	
	private int getLooked(boolean isLooked){
		return isLooked?1:0;
	}
	
	@Override
	public synchronized void setStickerShown(int ... cateIds) {
		if(isOpen()){
			// The id list is joined with commas, so ids 3 and 7 give "UPDATE sticker_cate SET
			// is_looked=1 WHERE id IN (3,7)".
			String sql =  "UPDATE %s SET %s=%s WHERE %s IN (%s)";
			StringBuilder sbUpdateIds = new StringBuilder();
			for(int i=0;i<cateIds.length;i++){
				sbUpdateIds.append(cateIds[i]);
				if(i!=cateIds.length-1){
					sbUpdateIds.append(",");
				}
			}
			sql = String.format(sql, "sticker_cate", "is_looked", 1,"id",sbUpdateIds.toString());
			mDatabase.execSQL(sql);
		}
	}
	
	@Override
	public synchronized StickerCate getStickerCateById(int stickerCateId) {
		// When the database is closed or no row matches, the caller gets this blank category
		// rather than null.
		StickerCate cate = new StickerCate();
		if(isOpen()){
		String sql =  "SELECT * FROM %s WHERE %s=%s";
		sql = String.format(sql, "sticker_cate", "id",stickerCateId);
		
		Cursor cursor = null;
		try{
		cursor = mDatabase.rawQuery(sql, null);
		
		// If several rows share the id, each overwrites cate, so the last row returned wins.
		while(cursor.moveToNext()){
			cate = cursorToStickerCate(cursor);
		}}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		}
		return cate;
	}
	
	@Override
	public synchronized List<StickerCate> getStickersByType(int type) {
		List<StickerCate> result = new ArrayList<StickerCate>();
		if(isOpen()){
		String sql =  "SELECT * FROM %s WHERE %s="+type;
		sql = String.format(sql, "sticker_cate", "type");
		
		Cursor cursor = null;
		try{
		cursor = mDatabase.rawQuery(sql, null);
		
		while(cursor.moveToNext()){
			StickerCate temp = cursorToStickerCate(cursor);
			result.add(temp);
		}}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		}
		return result;
	}
	
	@Override
	public synchronized List<StickerCate> getStickersByTypeOrderByDownloadTime(int type) {
		List<StickerCate> result = new ArrayList<StickerCate>();
		if(isOpen()){
		// Newest downloads come first; categories never downloaded keep download_time 0 and sort
		// last.
		String sql =  "SELECT * FROM %s WHERE %s=%s ORDER BY %s DESC";
		sql = String.format(sql, "sticker_cate", "type",type,"download_time");
		
		Cursor cursor = null;
		try{
		cursor = mDatabase.rawQuery(sql, null);
		
		while(cursor.moveToNext()){
			StickerCate temp = cursorToStickerCate(cursor);
			result.add(temp);
		}}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		}
		return result;
	}
	
	@Override
    public synchronized void insertStickerCate(List<StickerCate> cates){
		if(isOpen()){
		// All rows go in one transaction; the nested insertStickerCate calls re-enter the same
		// monitor, since Java locks are reentrant.
		mDatabase.beginTransaction();
		for(StickerCate temp : cates){
			insertStickerCate(temp);
		}
		mDatabase.setTransactionSuccessful();
		mDatabase.endTransaction();
		}
    }

	@Override
	public synchronized void deleteAllByType(int type) {
		if(isOpen()){
			// Removes every category of this type; the sticker_recently table is left as it is.
			String sql =  "DELETE FROM %s WHERE %s="+type;
			sql = String.format(sql, "sticker_cate", "type");
			mDatabase.execSQL(sql);
		}
	}
	
	/**
	 * add recent sticker, replacing an existing entry with the same path
	 */
	@Override
	public synchronized void addRecentSticker(String path){
		if(isOpen()){
			//check if the sticker path already exists
			String sql =  "SELECT _id FROM %s WHERE %s=?";
			sql = String.format(sql, "sticker_recently", "sticker_path");
			Cursor cursor = mDatabase.rawQuery(sql, new String[]{String.valueOf(path)});
			try{
				int id = -1;
				// Only the first matching row is taken, and only that _id is deleted before the
				// new insert.
				while(cursor.moveToNext()){
					id = cursor.getInt(0);
					break;
				}
				
				//sticker path already exists, delete it
				if(id!=-1){
					sql =  "DELETE FROM %s WHERE _id="+id;
					sql = String.format(sql, "sticker_recently");
					mDatabase.execSQL(sql);
				}
			}finally{
				cursor.close();
			}
			//insert this sticker to database
			ContentValues values = new ContentValues();
			values.put("sticker_path", path);
			// Re-inserting the path after the delete gives it a new row, so getRecentSticker,
			// which orders by _id descending, can list it first when new rows get higher ids.
			mDatabase.insert("sticker_recently", null, values);
		}
	}
	
	/**
	 * @param limit
	 * the count of the recent stickers, negative to get all;
	 * @return
	 * recent stickers list order by add time desc;
	 */
	@Override
	public synchronized List<String> getRecentSticker(int limit){
		List<String> result = new ArrayList<String>();
		if(isOpen()){
			String sql =  "SELECT * FROM %s ORDER BY _id DESC LIMIT %s";
			// SQLite treats a negative LIMIT as no upper bound, which is how a negative limit
			// returns all paths.
			sql = String.format(sql, "sticker_recently", limit);
			Cursor cursor = mDatabase.rawQuery(sql, null);
			try{
				while(cursor.moveToNext()){
					String path = cursor.getString(cursor.getColumnIndex("sticker_path")); 
					result.add(path);
				}
			}finally{
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * @return true if recent stickers count larger than 0 or false if 0
	 */
	@Override
	public synchronized boolean isHasRecentlyStickers(){
		boolean isHas = false;
		if(isOpen()){
			// COUNT always yields exactly one row, so the loop reads it once; a count of 0 leaves
			// isHas false.
			String sql =  "SELECT COUNT(_id) FROM "+"sticker_recently";
			Cursor cursor = mDatabase.rawQuery(sql, null);
			try{
				while(cursor.moveToNext()){
					int count = cursor.getInt(0);
					isHas = count>0;
					break;
				}
			}finally{
				cursor.close();
			}
		}
		return isHas;
	}
	
	@Override
	public synchronized List<StickerCate> getDownloadedStickerCatesByType(int type) {
		List<StickerCate> result = new ArrayList<StickerCate>();
		if(isOpen()){
			// A category counts as downloaded only with a non-null local_dir and download_time
			// above 100; setStickerUnDownloaded writes null and 0, which drops the row from this
			// list.
			String sql =  "SELECT * FROM %s WHERE %s IS NOT NULL AND %s>100 AND %s=%s ORDER BY %s DESC";
			sql = String.format(sql, "sticker_cate", 
					"local_dir",
					"download_time",
					"type",type,
					"download_time");
			Cursor cursor = null;
			try{
				cursor = mDatabase.rawQuery(sql, null);
				while(cursor.moveToNext()){
					StickerCate temp = cursorToStickerCate(cursor);
					result.add(temp);
				}
			}finally{
				if(cursor != null && !cursor.isClosed()){
					cursor.close();
				}
			}
		}
		return result;
	}
	
	@Override
	public synchronized void setStickerDownloaded(int cateId, String stickerDir, long downloadTime) {
		setStickerDownloadState(cateId, stickerDir, downloadTime);
	}
	
	/**
	 * Sets the local dir and download time and resets the looked flag
	 * @param cateId
	 * @param localDir
	 * @param downloadTime
	 */
	private void setStickerDownloadState(int cateId,String localDir,long downloadTime){
		// Not synchronized itself; both callers are synchronized, so it runs under their lock.
		if(isOpen()){
			ContentValues value = new ContentValues();
			value.put("local_dir", localDir);
			value.put("download_time", downloadTime);
			// Both downloading and undownloading reset the looked flag to 0, so the category reads
			// as unseen again.
			value.put("is_looked", getLooked(false));
			
			mDatabase.update("sticker_cate", value, "id"+"=?", new String[]{(cateId+"")});
		}
	}
	
	
	@Override
	public synchronized void setStickerUnDownloaded(int cateId) {
		setStickerDownloadState(cateId, null, 0);
	}
	
	@Override
	public synchronized int getMaxStickerCateIdByType(int type) {
		int maxId = 0;
		if(isOpen()){
			String sql =  "SELECT MAX(%s) FROM %s WHERE %s="+type;
			// With no rows of this type, MAX gives one row holding NULL, and getInt reads it as 0,
			// the same as the starting value.
			sql = String.format(sql, "id","sticker_cate","type");
			Cursor cursor = mDatabase.rawQuery(sql, null);
			try{
				while(cursor.moveToNext()){
					maxId = cursor.getInt(0);
					break;
				}
			}finally{
				cursor.close();
			}
		}
		return maxId;
	}
	
	@Override
	public boolean existStickerCate(int cateId) {
		boolean isExist = false;
		if(isOpen()){
			// Any single row with this id is enough to make the result true.
			String sql =  "SELECT * FROM %s WHERE id= %s";
			sql = String.format(sql, "sticker_cate",cateId);
			Cursor cursor = mDatabase.rawQuery(sql, null);
			try{
				while(cursor.moveToNext()){
					isExist = true;
					break;
				}
			}finally{
				cursor.close();
			}
		}
		return isExist;
	}
}
