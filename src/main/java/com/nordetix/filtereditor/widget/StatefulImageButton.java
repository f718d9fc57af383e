/*
 * Image button that shows one of three drawables chosen by a numeric state. setDrawableRes should
 * run before setState, because the stored resource ids are 0 until then.
 */
package com.nordetix.filtereditor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class StatefulImageButton extends ImageButton {

	public static final int UNSELECTED = 0;
	public static final int SELECTED_FIRST = 1;
	public static final int SELECTED_SECOND = 2;

	/**
	 * Starts as UNSELECTED, but no image is applied until setState runs.
	 */
	private int state=UNSELECTED;
	private int unselectedRes;
	private int selectedFirstRes;
	private int selectedSecondRes;

	public StatefulImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StatefulImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StatefulImageButton(Context context) {
		super(context);
	}
	
	public void setState(int state){
		this.state=state;
		switch (this.state) {
		case UNSELECTED:
			setImageResource(unselectedRes);
			break;
		case SELECTED_FIRST:
			setImageResource(selectedFirstRes);
			break;
		case SELECTED_SECOND:
			setImageResource(selectedSecondRes);
			break;
		// Other values are still stored and returned by getState, while the image stays unchanged.
		default:
			break;
		}
	}
	
	public int getState(){
		return state;
	}

	/**
	 * Only records the ids; the image on screen changes at the next setState call.
	 */
	public void setDrawableRes(int unselectedRes, int selectedFirstRes,int selectedSecondRes) {
		this.unselectedRes = unselectedRes;
		this.selectedFirstRes = selectedFirstRes;
		this.selectedSecondRes=selectedSecondRes;
	}
}
