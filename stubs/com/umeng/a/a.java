/*
 * Stand-in for the Umeng analytics SDK (obfuscated entry class com.umeng.a.a), which no registry
 * serves under this name. It only lets the app's calls run: nothing is recorded or sent.
 */
package com.umeng.a;

import android.content.Context;

public class a {

	/** Session continuation interval in milliseconds. */
	public static void a(long millis) {
	}

	/** Page paused. */
	public static void a(Context context) {
	}

	/** Page resumed. */
	public static void b(Context context) {
	}

	/** Error reporting switched on. */
	public static void c(Context context) {
	}

	/** Online configuration update. */
	public static void d(Context context) {
	}

	/** Custom event. */
	public static void a(Context context, String event) {
	}
}
