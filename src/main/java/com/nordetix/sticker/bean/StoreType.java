/*
 * Maps the three integer store type codes to a fresh preference object of the matching kind; each
 * call builds a new StorePreference.
 */
package com.nordetix.sticker.bean;

import com.nordetix.sticker.preference.BackgroundPreference;
import com.nordetix.sticker.preference.StickerPreference;
import com.nordetix.sticker.preference.StorePreference;
import com.nordetix.sticker.preference.TypefacePreference;

public class StoreType {

	public static final int TYPE_STICKER = 0;
	public static final int TYPE_BACKGROUND = 1;
	public static final int TYPE_TYPEFACE = 2;
	
	public static StorePreference getPreference(int type){
		StorePreference pref = null;
			switch(type){
			case TYPE_STICKER:
				pref = new StickerPreference();
				break;
			case TYPE_BACKGROUND:
				pref = new BackgroundPreference();
				break;
			case TYPE_TYPEFACE:
				pref = new TypefacePreference();
				break;
			// Any code other than 0, 1 or 2 falls through here and leaves pref null, so callers
			// must handle a null result.
			default:
			    break;
			}
		return pref;
	}
}
