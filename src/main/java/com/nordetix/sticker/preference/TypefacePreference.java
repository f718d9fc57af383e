/*
 * Store preference for typefaces, kept in the typeface_store file.
 */
package com.nordetix.sticker.preference;

public class TypefacePreference extends StorePreference {

	public TypefacePreference() {
		super("typeface_store");
	}
}
