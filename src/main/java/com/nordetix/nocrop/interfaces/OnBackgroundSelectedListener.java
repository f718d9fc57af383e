/*
 * Callbacks for a background picker: either a chosen drawable flagged as a color or not, or a
 * cancel.
 */
package com.nordetix.nocrop.interfaces;

import android.graphics.drawable.Drawable;

public interface OnBackgroundSelectedListener {
    void onBackgroundDrawableSelected(boolean isColor, Drawable drawable);

    void onBackgroundSelectCancel();
}
