/*
 * Reads and writes string values in the private preferences file named by CONFIG_FILENAME.
 */
package com.android.zmkm.wifib.utils;

import android.content.Context;

public class SharedPreferencesUtils {

	public static String getSharedPreferences(String propName, Context context) {
		// A missing key comes back as an empty string, never null.
		return context.getSharedPreferences(Constants.CONFIG_FILENAME,
				Context.MODE_PRIVATE).getString(propName, "");
	}

	public static boolean setSharedPreferences(String propName, String propValue, Context context) {
		return context.getSharedPreferences(Constants.CONFIG_FILENAME,
				Context.MODE_PRIVATE).edit().putString(propName, propValue).commit();
	}
}
