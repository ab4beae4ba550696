/*
 * Reacts to media scanner broadcasts, and a finished scan reloads the images in MainImageActivity.
 * The home refresh action calls notifyMediaMounted only while MuenActivity.currentView is 2.
 */
package com.android.miaochuan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaScanReceiver extends BroadcastReceiver {
	final MainImageActivity activity;
	MediaScanReceiver(MainImageActivity m) {
		super();
		this.activity = m;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
			this.activity.logMessage("重新扫描开始");
		} else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
			this.activity.logMessage("扫描结束");
			this.activity.loadImages();
		}
		// This check runs separately from the scanner checks, so it sees every action received.
		if(action.equals("mmy_mc_home_refresh")){
			if(MuenActivity.currentView == 2)
			{
				this.activity.notifyMediaMounted();
			}
		}
	}
}
