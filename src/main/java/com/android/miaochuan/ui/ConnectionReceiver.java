/*
 * Broadcast receiver for the connection screen that handles three kinds of action. The go-home
 * action sends the activity home and shows a background notification, and Wi-Fi state or
 * connectivity changes refresh the shown network name. The close action finishes the activity.
 */
package com.android.miaochuan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

/**
 * 接收连接广播
 */
final class ConnectionReceiver extends BroadcastReceiver {

	final ConnectionFriendsActivity activity;

	ConnectionReceiver(ConnectionFriendsActivity connectionFriendsActivity) {
		activity = connectionFriendsActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Intents reaching this receiver must carry an action, since equals is called on it
		// directly; unmatched actions are ignored.
		if (action.equals("mmy_mc_goto_home")) {
			activity.goHome();
			activity.showBackgroundNotification();
		} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION) || action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			activity.updateWifiName();
		} else if (action.equals("mmy_mc_close_connection_friends")) {
			activity.finish();
		}
	}

}
