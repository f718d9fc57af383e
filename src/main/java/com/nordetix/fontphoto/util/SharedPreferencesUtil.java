/*
 * Static wrappers over a named SharedPreferences file. Each call looks the file up by name again,
 * then reads one value or opens an editor, writes and applies. apply updates memory at once, so a
 * read right after sees the new value, and writes to disk in the background. The array setters
 * take alternating key and value arguments and apply them together.
 */
package com.nordetix.fontphoto.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	/**
	 * MODE_PRIVATE keeps the file readable only by this app.
	 */
	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
		return prefs(context, file).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String file, String key, boolean value) {
		prefs(context, file).edit().putBoolean(key, value).apply();
	}

	public static int getInt(Context context, String file, String key, int defValue) {
		return prefs(context, file).getInt(key, defValue);
	}

	public static void setInt(Context context, String file, String key, int value) {
		prefs(context, file).edit().putInt(key, value).apply();
	}

	public static long getLong(Context context, String file, String key, long defValue) {
		return prefs(context, file).getLong(key, defValue);
	}

	public static void setLong(Context context, String file, String key, long value) {
		prefs(context, file).edit().putLong(key, value).apply();
	}

	public static float getFloat(Context context, String file, String key, float defValue) {
		return prefs(context, file).getFloat(key, defValue);
	}

	public static void setFloat(Context context, String file, String key, float value) {
		prefs(context, file).edit().putFloat(key, value).apply();
	}

	/** Stores key, value, key, value... */
	public static void setIntArray(Context context, String file, Object... keyValues) {
		SharedPreferences.Editor editor = prefs(context, file).edit();
		// Pairs are read two at a time, and a trailing key with no value is ignored. A non-String
		// key or non-Integer value throws ClassCastException, and a null value throws
		// NullPointerException. Either throws before apply, so nothing from the batch is written.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			editor.putInt((String) keyValues[i], (Integer) keyValues[i + 1]);
		}
		editor.apply();
	}

	/** Stores key, value, key, value... */
	public static void setStringArray(Context context, String file, Object... keyValues) {
		SharedPreferences.Editor editor = prefs(context, file).edit();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			// Same pairing, but null values pass here, and putString with null removes the key.
			editor.putString((String) keyValues[i], (String) keyValues[i + 1]);
		}
		editor.apply();
	}

	/** Reads the keys in order; the one Integer among the arguments, before or after the keys, is the default. */
	public static int[] getIntArray(Context context, String file, Object... keysAndDefault) {
		// The default is 0 when no Integer is passed; with several Integers the last one wins.
		// Example: ("a", "b", 5) reads a and b with default 5. Any argument that is neither
		// Integer nor String throws ClassCastException.
		int defValue = 0;
		java.util.ArrayList<String> keys = new java.util.ArrayList<String>();
		for (Object o : keysAndDefault) {
			if (o instanceof Integer) {
				defValue = (Integer) o;
			} else {
				keys.add((String) o);
			}
		}
		int[] values = new int[keys.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = getInt(context, file, keys.get(i), defValue);
		}
		return values;
	}

	public static boolean[] getBooleanArray(Context context, String file, boolean defValue, String... keys) {
		boolean[] values = new boolean[keys.length];
		for (int i = 0; i < keys.length; i++) {
			values[i] = getBoolean(context, file, keys[i], defValue);
		}
		return values;
	}

	public static String[] getStringArray(Context context, String file, String... keys) {
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			// A missing key gives null.
			values[i] = prefs(context, file).getString(keys[i], null);
		}
		return values;
	}
}
