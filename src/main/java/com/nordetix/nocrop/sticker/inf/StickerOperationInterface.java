/*
 * Contract for a component that can be told to refresh and that reports its currently selected
 * Sticker.
 */
package com.nordetix.nocrop.sticker.inf;

import com.nordetix.nocrop.sticker.bean.Sticker;

public interface StickerOperationInterface {
    void refresh();

    Sticker getSelectedSticker();
}
