/*
 * Common view of a placed watermark: its id and category, its content and control views, decor
 * visibility, editability and line bounds.
 */
package com.nordetix.text.manager;

import android.graphics.Rect;
import android.view.View;

public interface WatermarkWrapperInterface {
	int getWatermarkId();

	WatermarkWrapperGenerator.Category getCategoryId();

	boolean isDecorViewVisible();

	boolean isEditable();

	void setDecorViewVisible(boolean visibilty);

	View getWatermarkView();

	View getDeleteView();

	View getRotateView();

	View getEditView();

	Rect getLineBound();

	View getWrapperView();

}
