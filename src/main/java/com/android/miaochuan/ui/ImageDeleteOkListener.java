package com.android.miaochuan.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.android.miaochuan.listener.ImageBean;
import com.android.miaochuan.ui.view.CustomDialog;

import java.io.File;

class ImageDeleteOkListener implements OnClickListener {
	final MainImageActivity activity;
	private final ImageBean item;
	private final int pos;
	private final CustomDialog popup;

	ImageDeleteOkListener(MainImageActivity a, ImageBean item,
			int pos, CustomDialog popup) {
		this.activity = a;
		this.item = item;
		this.pos = pos;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		// The entry is removed and the count refreshed only when the file is deleted. Exceptions
		// are logged, and the dialog is dismissed either way.
		try {
			File delFile = new File(this.item.getPath());
			if (delFile.delete()) {
				this.activity.adapter
				.removeItemAndClearCache(this.item, pos);// 刷新界面
				this.activity.adapter.notifyDataSetChanged();
				this.activity.emptyText.setText("共有"
						+ this.activity.adapter.getCount() + "张图片");
			}
		} catch (Exception e) {
			this.activity.logError(e);
		}
		this.popup.dismiss();
	}

}
