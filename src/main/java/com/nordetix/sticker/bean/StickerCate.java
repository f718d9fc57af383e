/*
 * Plain serializable bean for one store pack, filled from server JSON by LoadStickerStoreDataTask
 * and kept in sticker_cate, whose columns it matches field for field.
 */
package com.nordetix.sticker.bean;

import java.io.Serializable;

/**
 * A pack of the store (stickers, backgrounds or typefaces, see StoreType), as listed by the server and kept in
 * the sticker_cate table. Downloaded when stickerDirPath is set and downloadTime is above 100.
 */
public class StickerCate implements Serializable {

	/**
	 * Fixing the UID lets instances saved by an earlier build of this class still deserialize
	 * after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Server pack id; LoadStickerStoreDataTask skips ids already in the DB and sorts lists by it
	 * in descending order, so higher ids come first.
	 */
	private int id;
	private String name;
	private String previewUrl;
	private String downloadUrl;
	/**
	 * Set with optString, so it is an empty string when the server omits it; price is handled the
	 * same way.
	 */
	private String md5;
	private String price;
	private long size;
	private String stickerDirPath;
	/**
	 * Starts at 0 through the download_time column default for packs not yet downloaded.
	 */
	private long downloadTime;
	private boolean looked;
	/**
	 * Set from the store type the task requested, not read from the server item.
	 */
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getStickerDirPath() {
		return stickerDirPath;
	}

	public void setStickerDirPath(String stickerDirPath) {
		this.stickerDirPath = stickerDirPath;
	}

	public long getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}

	public boolean isLooked() {
		return looked;
	}

	public void setLooked(boolean looked) {
		this.looked = looked;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
