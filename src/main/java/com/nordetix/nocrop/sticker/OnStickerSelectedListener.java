package com.nordetix.nocrop.sticker;

/**
 * Called by StickerDownloadManager.useSticker with the chosen sticker's path.
 */
public interface OnStickerSelectedListener {
	/**
	 * 当贴纸被选中是回调
	 * 
	 * @param path
	 *            贴纸的本地路径
	 */
	void onStickerSeleced(String path);

}
