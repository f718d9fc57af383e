/*
 * Callback contract reporting filter selection and progress changes, and supplying the bitmap used
 * for filter previews.
 */
package com.nordetix.fontphoto.listener;

import android.graphics.Bitmap;

import com.nordetix.filter.opengl.Filter;

public interface OnFilterSelectedListener
{
    void onFilterSelected(Filter filter,boolean isOrigin,int filterPosition);
    void onFilterProgressChanged(Filter filter);
    Bitmap getFilterPreviewBitmap();
}
