package com.android.miaochuan.ui;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side only: on SDK 35 Robolectric cannot answer this check for LocalActivityManager's child
 * activities (the five pages of MuenActivity). No child here is an SDK sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false, so every child page is started as an ordinary activity.
		return false;
	}
}
