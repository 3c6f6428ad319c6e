/*
 * Reads and writes single boolean, int and String values in one preferences file, opened in
 * private mode under NAME on every call. Each setter opens an editor and commits synchronously, so
 * the value is stored when the call returns and a following getter sees it. Getters return the
 * default when the key is absent.
 */
package com.zenratix.football.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file.
 */
public class SharedPreferencesUtils {

	private static final String NAME = "football";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A key written with one type must be read back with the same type's getter, since
	 * SharedPreferences throws ClassCastException otherwise.
	 */
	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void setInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}
}
