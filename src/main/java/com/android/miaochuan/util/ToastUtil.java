/*
 * Shows a toast with the given text for the system's long or short duration; call it from a thread
 * that has a Looper.
 */
package com.android.miaochuan.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	
	public static void showLongToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
