/*
 * Runnable that passes the friend and request lists, stored as given, to the activity's
 * mergeDevices when run, so the merge happens wherever it is posted.
 */
package com.android.miaochuan.ui;

import java.util.List;

class DeviceListUpdater implements Runnable {
	final ConnectionFriendsActivity activity;
	private final List friends;
	private final List requests;

	DeviceListUpdater(ConnectionFriendsActivity a, List friends, List request) {
		this.activity = a;
		this.friends = friends;
		this.requests = request;
	}

	@Override
	public void run() {
		this.activity.mergeDevices(this.friends, this.requests);
	}
}
