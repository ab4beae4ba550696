package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.hotspot.ConnectionManager;
import com.android.miaochuan.bussiness.hotspot.state.ApStateChecker;

/**
 * Opens the access point when the checker reports it closed. Otherwise it only calls canDisable on
 * the checker.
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
			ConnectionManager.getInstance(activity).getWifiHelper().openAp();
		} else {
			stateChecker.canDisable();
		}
	}
}
