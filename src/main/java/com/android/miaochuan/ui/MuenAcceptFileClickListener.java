package com.android.miaochuan.ui;

import android.content.Intent;
import android.view.View;

import com.android.miaochuan.bussiness.transfer.server.FileReceiveTask;
import com.android.miaochuan.ui.view.CustomDialog;

/**
 * Accept button of askReceiveFile. The dialog cannot be cancelled, so a button listener has to end
 * the wait.
 */
class MuenAcceptFileClickListener implements View.OnClickListener {
	final MuenActivity activity;
	private final FileReceiveTask task;
	private final CustomDialog dialog;

	MuenAcceptFileClickListener(MuenActivity activity, FileReceiveTask task, CustomDialog dialog) {
		this.activity = activity;
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// accepted must be set before notify so the woken thread reads true.
		task.setAccepted(true);
		// Wake the thread waiting for the user's answer
		synchronized (task) {
			// notify requires holding the task's monitor; it wakes one waiting thread.
			task.notify();
		}
		// After accepting, the pager switches to page 4 and the history shows its receiver list.
		activity.viewPager.setCurrentItem(4);
		Intent intent = new Intent("mmy_history_tag_need_change");
		intent.putExtra("select_position", 0);
		activity.sendBroadcast(intent);
		dialog.dismiss();
	}
}
