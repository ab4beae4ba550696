/*
 * Reacts to media scanner and refresh broadcasts for the movie screen. A scan start only logs, a
 * scan end logs and reloads the movies, and the "mmy_mc_home_refresh" action may call
 * notifyMediaMounted.
 */
package com.android.miaochuan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MovieScanReceiver extends BroadcastReceiver {
	final MainMovieActivity activity;

	MovieScanReceiver(MainMovieActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
			activity.logMessage("重新扫描开始");
		} else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
			activity.logMessage("扫描结束");
			activity.loadMovies();
		} else if (action.equals("mmy_mc_home_refresh")) {
			// The refresh broadcast only acts while MuenActivity.currentView is 1.
			if(MuenActivity.currentView==1){
				activity.notifyMediaMounted();
			}
		}
	}
}
