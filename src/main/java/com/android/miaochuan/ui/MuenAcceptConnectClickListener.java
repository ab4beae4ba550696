/*
 * Accepts a pending connect request. setAllowed(true) runs before notify, so the woken thread
 * reads the answer. notify must be inside synchronized on the same object, or it throws
 * IllegalMonitorStateException. Then connect state 2 is sent for the peer,
 * "mmy_mc_close_connection_friends" is broadcast and the dialog closes.
 */
package com.android.miaochuan.ui;

import android.content.Intent;
import android.view.View;

import com.android.miaochuan.bussiness.transfer.server.ConnectRequest;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.ui.view.CustomDialog;

class MuenAcceptConnectClickListener implements View.OnClickListener {
	final MuenActivity activity;
	private final ConnectRequest request;
	private final UdpVo peer;
	private final CustomDialog dialog;

	MuenAcceptConnectClickListener(MuenActivity activity, ConnectRequest request, UdpVo peer, CustomDialog dialog) {
		this.activity = activity;
		this.request = request;
		this.peer = peer;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		request.setAllowed(true);
		// Wake the thread waiting for the user's answer
		synchronized (request) {
			request.notify();
		}
		MuenActivity.sendConnectState(activity, 2, peer);
		Intent intent = new Intent("mmy_mc_close_connection_friends");
		activity.sendBroadcast(intent);
		dialog.dismiss();
	}
}
