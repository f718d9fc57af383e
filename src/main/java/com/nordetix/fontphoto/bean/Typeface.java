/*
 * Holds a typeface's display name, preview font string and file path, with accessors for these
 * three fields.
 */
package com.nordetix.fontphoto.bean;

import java.io.Serializable;

/**
 * Shares its simple name with android.graphics.Typeface, so code that uses both must fully qualify
 * one of them.
 */
public class Typeface implements Serializable {
	private String name;
	private String previewFont;
	private String typefacePath;
	private int cateId;

	public String getTypefacePath() {
		return typefacePath;
	}

	public void setTypefacePath(String typefacePath) {
		this.typefacePath = typefacePath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPreviewFont() {
		return previewFont;
	}

	public void setPreviewFont(String previewFont) {
		this.previewFont = previewFont;
	}
}
