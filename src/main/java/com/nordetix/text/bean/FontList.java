package com.nordetix.text.bean;

import java.util.ArrayList;

/**
 * The local fonts, with whether the font server has fonts newer than the user has seen.
 */
public class FontList {
	private ArrayList<FontBean> list;
	private boolean showNew;

	/**
	 * The list is kept as passed, not copied, so later changes to it show here.
	 */
	public FontList(ArrayList<FontBean> list, boolean showNew) {
		this.list = list;
		this.showNew = showNew;
	}

	public ArrayList<FontBean> getList() {
		return list;
	}

	public boolean isShowNew() {
		return showNew;
	}
}
