/*
 * Target of the idle notification's PendingIntent; it sets no content view and posts
 * FinishRunnable to run 100 ms later on the main thread.
 */
package com.android.miaochuan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class ControlActivity extends MCBaseActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		new Handler().postDelayed(new com.android.miaochuan.ui.FinishRunnable(this),
				100L);
	}
}
