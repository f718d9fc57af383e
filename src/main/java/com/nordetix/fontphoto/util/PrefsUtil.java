package com.nordetix.fontphoto.util;

/** The home screen's name for the preferences helper. */
public class PrefsUtil extends SharedPreferencesUtil {
}
