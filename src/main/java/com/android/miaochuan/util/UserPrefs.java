/*
 * Opens the app-private shared preferences file named "userInfo" from any context.
 */
package com.android.miaochuan.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {

	private static String PREF_NAME = "userInfo";

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
