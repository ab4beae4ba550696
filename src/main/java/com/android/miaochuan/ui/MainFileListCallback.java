package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.adapter.FileListAdapter;
import com.android.miaochuan.ui.listener.SearchListener;

import java.util.List;
import java.util.Map;

class MainFileListCallback implements SearchListener {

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
    public void onSearchFinished(List list, Map tempCache) {

        if (list != null && list.size() > 0) {
                fileActivity.adapter = new FileListAdapter(fileActivity,
                    list, tempCache);
                fileActivity.listView
                    .setAdapter(fileActivity.adapter);
        }

            fileActivity.loadingView.setVisibility(View.GONE);
    }

}
