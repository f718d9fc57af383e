/*
 * Store preference for stickers, kept in the sticker_store file.
 */
package com.nordetix.sticker.preference;

public class StickerPreference extends StorePreference {

	public StickerPreference() {
		super("sticker_store");
	}
}
