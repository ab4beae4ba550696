package com.pelvodex.dwon;

import android.view.View;

import com.android.miaochuan.R;

import com.pelvodex.dwon.model.DownloadBean;
import com.pelvodex.dwon.task.DownloadTask;
import com.pelvodex.dwon.util.StoragePaths;

class DownloadClickListener implements View.OnClickListener {
	final TextActivity activity;

	DownloadClickListener(TextActivity downloadActivity) {
		this.activity = downloadActivity;
	}

	public void onClick(View view) {
		DownloadBean plugin = new DownloadBean();
		plugin.setId("1");
		plugin.setPackageName("com.pelvodex.market.ui");
		plugin.setPostfix("apk");
		plugin.setSavePath(StoragePaths.DOWNLOAD_DIR);
		plugin.setTitle(this.activity.nameInput.getText().toString());
		plugin.setLink(this.activity.urlInput.getText().toString());

		DownloadTask downloadTask = new DownloadTask(this.activity, R.drawable.icon);
		downloadTask.setNotifyEnabled(true);
		downloadTask.setSilent(true);
		downloadTask.execute(new DownloadBean[] { plugin });
	}
}
