/*
 * Colors text like ForegroundColorSpan and, once setTypeface has given it a typeface, also sets
 * that typeface on the paint before the color is applied.
 */
package com.nordetix.fontphoto.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class TypefaceColorSpannable extends ForegroundColorSpan {
	
	private Typeface mTypeface;

	public TypefaceColorSpannable(int color) {
		super(color);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		if (mTypeface != null) {
			ds.setTypeface(mTypeface);
		}
		super.updateDrawState(ds);
	}

	public void setTypeface(Typeface tf) {
		mTypeface = tf;
	}

}
