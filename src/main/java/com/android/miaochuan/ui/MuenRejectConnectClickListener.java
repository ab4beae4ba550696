/*
 * Rejects a pending connect request. The flag is set to false before notify, so the thread waiting
 * on the request reads the refusal. Unlike accepting, no connect state or broadcast is sent, and
 * the dialog just closes.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.bussiness.transfer.server.ConnectRequest;
import com.android.miaochuan.ui.view.CustomDialog;

class MuenRejectConnectClickListener implements View.OnClickListener {
	final MuenActivity activity;
	private final ConnectRequest request;
	private final CustomDialog dialog;

	MuenRejectConnectClickListener(MuenActivity activity, ConnectRequest request, CustomDialog dialog) {
		this.activity = activity;
		this.request = request;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		request.setAllowed(false);
		synchronized (request) {
			request.notify();
		}
		dialog.dismiss();
	}
}
