package com.nordetix.text.fragment;

/**
 * Holds the listener for a picked text background colour; TextEditActivity implements it.
 */
public class TextBgColorPickFragment {

	public interface OnTextBgColorPickedListener {
		/**
		 * color is an Android colour int, e.g. 0xFF000000 for opaque black.
		 */
		void onTextBgColorPicked(int color);
	}
}
