/*
 * Receives the result of scanning one folder. A non-empty list replaces the adapter's contents and
 * icon cache and puts the folder name in the path view. An empty or null list keeps the current
 * rows and shows a toast instead. The loading view is hidden in both cases.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.listener.FileBean;
import com.android.miaochuan.ui.hotspot.FileListCallback;

import java.util.List;
import java.util.Map;

class MainFileFolderCallback implements FileListCallback {

        final MainFileActivity activity;
	private final String folderName;

        MainFileFolderCallback(MainFileActivity activity, String folderName) {
            this.activity = activity;
		this.folderName = folderName;
	}

	/**
	 * 扫描完成后执行此方法。 显示结果
	 * 
	 * @param list
	 */
	@Override
	public void deliver(List list, Map tempCache) {
		if (list != null && list.size() > 0) {
                    activity.adapter.clear();

                    activity.adapter.setIconCache(tempCache);
			// Unchecked cast: every element must be a FileBean, or the loop throws
			// ClassCastException.
			for (FileBean bean : (List<FileBean>) list) {
                        activity.adapter.add(bean);
			}
                    activity.adapter.notifyDataSetChanged();
                    activity.pathView.setText(folderName);
		} else {
			// 提示没有数据
                    activity.showToast("此文件夹下什么也没有 :(");
		}
                activity.loadingActionView.setVisibility(View.GONE);
	}

}
