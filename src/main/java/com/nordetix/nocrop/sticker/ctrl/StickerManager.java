package com.nordetix.nocrop.sticker.ctrl;

import com.nordetix.fontphoto.bean.ResultSize;
import com.nordetix.nocrop.sticker.widget.StickerView;

/** The editor's handle on its sticker canvas. */
public class StickerManager {
	private StickerView mStickerView;
	private ResultSize mResultSize;

	public StickerManager(StickerView stickerView, ResultSize resultSize) {
		mStickerView = stickerView;
		mResultSize = resultSize;
	}

	/** Removes the sticker with the canvas's delete animation. */
	public void deleteSticker(StickerView.ViewImage sticker) {
		mStickerView.deleteSticker(sticker);
	}
}
