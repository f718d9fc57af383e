/*
 * Font model shared by the font database, the font cache and the picker; server data arrives
 * through setFontBean, while the database row and local state come through the plain setters.
 */
package com.nordetix.text.bean;

import com.nordetix.fontphoto.bean.NewFontRes;

/**
 * A font known to the app: a local font file (status 0 = usable, 1 = removed) or a web font from
 * the font server. Two beans are equal when their ids are.
 */
public class FontBean {
	private int id;
	private String name;
	private String displayName;
	private String filePath;
	private String previewUrl;
	private String downloadUrl;
	private String md5;
	private String lang;
	/**
	 * Stored as INTEGER in the size column; setFontBean copies it from the server font.
	 */
	private int size;
	private int version;
	private int status;
	/**
	 * Persisted as is_download, 1 for true and 0 for false.
	 */
	private boolean download;
	/**
	 * The font database orders every list by this value, most recent first.
	 */
	private long downloadTime;
	/**
	 * getFontList filters on this flag through is_text_font unless needAll is set.
	 */
	private boolean textFont;
	private boolean watermarkFont;

	/**
	 * Copies only the server-side fields; filePath, displayName, status, download, downloadTime
	 * and the two font-kind flags keep whatever they held, so a stored bean can be refreshed from
	 * the server without losing its local state.
	 */
	public void setFontBean(NewFontRes.NewFont font) {
		id = font.getFontId();
		downloadUrl = font.getDownloadUrl();
		name = font.getName();
		previewUrl = font.getPreviewUrl();
		md5 = font.getMd5();
		lang = font.getLang();
		size = font.getSize();
		version = font.getVersion();
	}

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

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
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

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public long getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}

	public boolean isTextFont() {
		return textFont;
	}

	public void setTextFont(boolean textFont) {
		this.textFont = textFont;
	}

	public boolean isWatermarkFont() {
		return watermarkFont;
	}

	public void setWatermarkFont(boolean watermarkFont) {
		this.watermarkFont = watermarkFont;
	}

	@Override
	public boolean equals(Object o) {
		// Comparing ids alone means contains and remove in lists match a font even when its other
		// fields differ; a null argument fails instanceof and gives false.
		return o instanceof FontBean && ((FontBean) o).id == id;
	}

	@Override
	public int hashCode() {
		// Returning the id keeps hashing consistent with equals, so hash sets and maps hold one
		// entry per font id.
		return id;
	}
}
