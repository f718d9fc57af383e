/*
 * EditText for the text screen whose additions are the XML-inflation constructor and a setTypeface
 * overload that applies only the typeface it is given.
 */
package com.nordetix.text.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text screen's input field.
 */
public class MagicEditText extends EditText {

	/**
	 * This two-argument constructor is the one the framework calls when inflating the view from
	 * XML.
	 */
	public MagicEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTypeface(Typeface typeface, String path, String name) {
		setTypeface(typeface);
	}
}
