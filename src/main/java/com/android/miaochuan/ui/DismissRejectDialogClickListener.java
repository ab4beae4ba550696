/*
 * Click listener that dismisses the given CustomDialog on any click; the connection activity
 * reference is stored but onClick does not use it.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.view.CustomDialog;

/**
 * 消除提示框
 */
class DismissRejectDialogClickListener implements View.OnClickListener {

	final ConnectionFriendsActivity activity;

	private final CustomDialog dialog;

	DismissRejectDialogClickListener(ConnectionFriendsActivity connectionFriendsActivity, CustomDialog cDialog) {
		activity = connectionFriendsActivity;
		dialog = cDialog;
	}

	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
	}

}
