package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.hotspot.ConnectionManager;
import com.android.miaochuan.bussiness.hotspot.state.ApStateChecker;

/**
 * Leaves station Wi-Fi on for scanning: turns Wi-Fi on when the access point is closed, otherwise
 * closes the access point through canDisable, which turns Wi-Fi back on.
 */
class ListenRunnable implements Runnable {
	final ConnectionFriendsActivity activity;
	private final ApStateChecker stateChecker;
	
	ListenRunnable(ConnectionFriendsActivity activity, ApStateChecker stateChecker) {
		this.activity = activity;
		this.stateChecker = stateChecker;
	}

	@Override
	public void run() {
		if (stateChecker.isApClosed()) {
			ConnectionManager.getInstance(activity).getWifiHelper().enableWifi();
		} else {
			stateChecker.canDisable();
		}
	}
}
