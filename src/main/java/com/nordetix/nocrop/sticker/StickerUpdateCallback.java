/*
 * Callback pair that reports either the new sticker list for a sticker id or an error code for
 * that id.
 */
package com.nordetix.nocrop.sticker;

import com.nordetix.nocrop.bean.StickerBean;

import java.util.List;

public interface StickerUpdateCallback {
	void stickerUpdate(int sticker_id,List<StickerBean> list);
	void stickerUpdateError(int sticker_id,String errorCode);
}
