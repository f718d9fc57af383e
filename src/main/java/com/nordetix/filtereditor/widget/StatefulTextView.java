/*
 * Text view that switches between two text and color pairs according to its state. setRes supplies
 * both pairs and should be called before setState.
 */
package com.nordetix.filtereditor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class StatefulTextView extends TextView {

	public static final int UNSELECTED = 0;
	public static final int SELECTED = 1;

	/**
	 * Defaults to 0, which equals UNSELECTED, though no text is applied until setState runs.
	 */
	private int state;
	private int norResId;
	private int pressResId;
	private int norColorId;
	private int pressColorId;

	public StatefulTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StatefulTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StatefulTextView(Context context) {
		super(context);
	}

	public void setRes(int norResId, int pressResId, int norColorId, int pressColorId) {
		this.norResId = norResId;
		this.pressResId = pressResId;
		this.norColorId = norColorId;
		this.pressColorId = pressColorId;
	}
	
	public void setState(int state){
		this.state=state;
		switch (this.state) {
		case UNSELECTED:
			// The text fields are string resource ids, while the color ints go to setTextColor as
			// they are, so they must be color values rather than resource ids.
			setText(norResId);
			setTextColor(norColorId);
			break;
		case SELECTED:
			setText(pressResId);
			setTextColor(pressColorId);
			break;
		// Unknown values are stored but change neither the text nor the color.
		default:
			break;
		}
	}
}
