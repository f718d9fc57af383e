package com.nordetix.fontphoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** One of the editor's round menu buttons (text, edit, sticker); its look comes from the layout. */
public class CircleButton extends TextView {
	/**
	 * Only the inflation constructor exists, so the button cannot be built from a Context alone.
	 */
	public CircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
