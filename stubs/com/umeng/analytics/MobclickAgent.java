/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent, which no registry serves. It only lets
 * the app's calls run: nothing is recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onEvent(Context context, String event) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
