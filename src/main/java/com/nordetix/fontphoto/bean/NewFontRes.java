/*
 * Holds a font-list response: a status code, a message and a list of font entries, each with id,
 * download and preview urls, checksum, language, size and version.
 */
package com.nordetix.fontphoto.bean;

import java.util.List;

/**
 * previewUrl: 字体预览图
 * lang: 字体语言
 * size: 字体文件大小，单位字节
 * version: 字体版本号
 */
public class NewFontRes {
	 /**
	  * NewFont is a non-static inner class, so a new NewFont needs an enclosing NewFontRes
	  * instance; its fields are public as well as reachable through accessors.
	  */
	 public class NewFont{
	    public int getFontId() {
			return fontId;
		}
		public String getDownloadUrl() {
			return downloadUrl;
		}
		public String getName() {
			return name;
		}
		public String getPreviewUrl() {
			return previewUrl;
		}
		public String getMd5() {
			return md5;
		}
		public String getLang() {
			return lang;
		}
		public int getSize() {
			return size;
		}
		public int getVersion() {
			return version;
		}
		public void setFontId(int fontId) {
			this.fontId = fontId;
		}
		public void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setPreviewUrl(String previewUrl) {
			this.previewUrl = previewUrl;
		}
		public void setMd5(String md5) {
			this.md5 = md5;
		}
		public void setLang(String lang) {
			this.lang = lang;
		}
		public void setSize(int size) {
			this.size = size;
		}
		public void setVersion(int version) {
			this.version = version;
		}
		public int fontId;
	    public String downloadUrl;
	    public String name;
	    public String previewUrl;
	    public String md5;
	    public String lang;
	    /**
	     * The byte size is stored as an int, so it cannot go beyond Integer.MAX_VALUE bytes.
	     */
	    public int size;
	    public int version;
	   
	}
	public int status;
	/**
	 * The message can only be reached through the public field, because it has no accessor.
	 */
	public String message;
	/**
	 * Stays null until it is set, so callers iterating over it must check for null first.
	 */
	public List<NewFont> fonts;
	public int getStatus() {
		return status;
	}
	public List<NewFont> getFonts() {
		return fonts;
	}
	public void setFonts(List<NewFont> fonts) {
		this.fonts = fonts;
	}
	
}
