/*
 * Rejects an incoming file. setAccepted(false) comes before notify, which runs inside synchronized
 * on the task, so the waiting thread wakes and reads the refusal; the dialog then closes.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.bussiness.transfer.server.FileReceiveTask;
import com.android.miaochuan.ui.view.CustomDialog;

class MuenRejectFileClickListener implements View.OnClickListener {
	final MuenActivity activity;
	private final FileReceiveTask task;
	private final CustomDialog dialog;

	MuenRejectFileClickListener(MuenActivity activity, FileReceiveTask task, CustomDialog dialog) {
		this.activity = activity;
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		task.setAccepted(false);
		synchronized (task) {
			task.notify();
		}
		dialog.dismiss();
	}
}
