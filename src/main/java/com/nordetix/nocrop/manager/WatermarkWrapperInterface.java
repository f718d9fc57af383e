package com.nordetix.nocrop.manager;

import android.graphics.Rect;
import android.view.View;

import com.nordetix.text.manager.WatermarkWrapperGenerator;

/**
 * The wrapper view of watermark which wrap the core view with control box.User
 * can modify all core view here.
 *
 */
public interface WatermarkWrapperInterface {
    View getWrapperView();

    WatermarkWrapperGenerator.Category getCategoryId();

    View getWatermarkView();

    View getRotateView();

    View getDeleteView();

    View getEditView();

    /**
     * Get bound in which there will be a box.
     *
     * @return bound
     */
    Rect getLineBound();

    boolean isDecorViewVisible();

    void setDecorViewVisible(boolean isVisible);

    int getWatermarkId();

    boolean isEditable();
}
