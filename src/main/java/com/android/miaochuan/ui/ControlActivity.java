package com.android.miaochuan.ui;

import android.os.Bundle;
import android.os.Handler;

/**
 * Notification target: finishes itself 100 ms after creation, which brings the activities below it
 * back to the front.
 */
public class ControlActivity extends MCBaseActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(1);
		new Handler().postDelayed(new com.android.miaochuan.ui.FinishRunnable(this),
				100L);
	}
}
