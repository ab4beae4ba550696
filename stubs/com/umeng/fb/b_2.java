/*
 * Stand-in for the Umeng feedback SDK's reply agent (obfuscated name), which no registry serves.
 * It asks no server for replies and shows nothing.
 */
package com.umeng.fb;

import android.content.Context;

public class b_2 {

	/** Checks for developer replies, announced in the given style. */
	public static void a(Context context, a_2 type) {
	}
}
