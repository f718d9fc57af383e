/*
 * Store preference for backgrounds, kept in the background_store file.
 */
package com.nordetix.sticker.preference;

public class BackgroundPreference extends StorePreference {

	public BackgroundPreference() {
		super("background_store");
	}
}
