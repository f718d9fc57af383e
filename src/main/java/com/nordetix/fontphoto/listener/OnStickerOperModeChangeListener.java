/*
 * Callback reporting a change of a StickerView's StickerOperMode.
 */
package com.nordetix.fontphoto.listener;

import com.nordetix.nocrop.sticker.widget.StickerView;

public interface OnStickerOperModeChangeListener {
	void onStickerOperModeChange(StickerView.StickerOperMode mode);
}
