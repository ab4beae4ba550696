/*
 * Receives the first file scan. A non-empty list becomes a new FileListAdapter with the icon
 * cache, which is stored in the activity's shared adapter field and attached to the list view. An
 * empty or null list leaves both unchanged. The loading view is hidden either way.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.adapter.FileListAdapter;
import com.android.miaochuan.ui.hotspot.FileListCallback;

import java.util.List;
import java.util.Map;

class MainFileListCallback implements FileListCallback {

    final MainFileActivity fileActivity;

    MainFileListCallback(MainFileActivity activity) {
        super();
        fileActivity = activity;
    }

    /**
     * 扫描完成后执行此方法。 显示结果，刷新列表
     * 
     * @param list
     */
    @Override
    public void deliver(List list, Map tempCache) {

        if (list != null && list.size() > 0) {
                // This adapter field is the one MainFileDeleteListener and MainFileFolderCallback
                // later edit and refresh.
                fileActivity.adapter = new FileListAdapter(fileActivity,
                    list, tempCache);
                fileActivity.listView
                    .setAdapter(fileActivity.adapter);
        }

            fileActivity.loadingActionView.setVisibility(View.GONE);
    }

}
