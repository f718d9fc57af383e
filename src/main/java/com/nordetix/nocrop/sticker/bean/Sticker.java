/*
 * Wraps a StickerView.ViewImage and exposes its view. equals compares the wrapped ViewImage by
 * reference, so two Stickers are equal only when they hold the same instance.
 */
package com.nordetix.nocrop.sticker.bean;

import android.view.View;

import com.nordetix.nocrop.sticker.widget.StickerView;

public class Sticker {
    private StickerView.ViewImage viewImage;

    public Sticker(StickerView.ViewImage viewImage) {
        this.viewImage = viewImage;
    }

    public View getView() {
        return viewImage.getView();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Sticker) {
            return this.viewImage == ((Sticker) o).viewImage;
        } else {
            return false;
        }
    }
}
