/*
 * Declares the storage operations for sticker categories and recently used sticker paths, which
 * StickerDatabase carries out over SQLite. In that implementation each operation other than isOpen
 * quietly does nothing or returns an empty default while the database is closed.
 */
package com.nordetix.sticker.db;

import com.nordetix.sticker.bean.StickerCate;

import java.util.List;

public interface StickerDatabaseInf {

	public abstract boolean isOpen();
	
	public abstract void insertStickerCate(StickerCate cate);
	
	/**
	 * Each listed category id is marked as looked in a single update.
	 */
	public abstract void setStickerShown(int ... cateIds);
	
	public abstract StickerCate getStickerCateById(int stickerCateId);
	
	public abstract List<StickerCate> getStickersByType(int type);
	
	public abstract List<StickerCate> getStickersByTypeOrderByDownloadTime(int type);
	
	public abstract void insertStickerCate(List<StickerCate> cates);
	
	public abstract void deleteAllByType(int type);
	
	public abstract void addRecentSticker(String path);
	
	public abstract List<String> getRecentSticker(int limit);
	
	public abstract boolean isHasRecentlyStickers();
	
	public abstract List<StickerCate> getDownloadedStickerCatesByType(int type);
	
	/**
	 * Recording a download also clears the looked flag; setStickerUnDownloaded clears the
	 * directory and time instead, removing the category from getDownloadedStickerCatesByType.
	 */
	public abstract void setStickerDownloaded(int cateId,String stickerDir,long downloadTime);
	
	
	public abstract void setStickerUnDownloaded(int cateId);
	
	/**
	 * @param type
	 * @return
	 * return 0 if table has not data;
	 * return maxId in the table if has data;
	 */
	public abstract int getMaxStickerCateIdByType(int type);
	
	public abstract boolean existStickerCate(int cateId);
}
