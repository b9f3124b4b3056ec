package com.rennoto.claptofindphone.splash_exit.parser;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes strings in the package's shared preferences, where the app lists are kept for
 * offline use.
 */
public class PreferencesUtils {
	private SharedPreferences prefs;

	private PreferencesUtils(Context context) {
		prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static PreferencesUtils getInstance(Context context) {
		return new PreferencesUtils(context);
	}

	public String getPrefString(String key) {
		return prefs.getString(key, "");
	}

	public void setPrefString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
