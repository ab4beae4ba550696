package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.util.StorageUtil;

class UpdateClickListener
    implements android.view.View.OnClickListener
{

    final UpdateMCActivity activity;

    UpdateClickListener(UpdateMCActivity updatemcactivity)
    {
        activity = updatemcactivity;
    }

    public void onClick(View view)
    {
        if (activity.statusText.getText().toString().equals("\u7acb\u5373\u66f4\u65b0"))
        {
            if (!StorageUtil.getInstance().checkStorageMounted())
            {
                activity.showToast("SDcard\u4e0d\u5b58\u5728!");
                return;
            }
            DownloadTask[] adownloadtask = new DownloadTask[1];
            adownloadtask[0] = new DownloadTask(activity);
            adownloadtask[0].execute(new String[] {
                activity.link
            });
            Integer ainteger[] = new Integer[1];
            ainteger[0] = Integer.valueOf(0);
            activity.showProgress(ainteger);
            activity.showToast("\u5f00\u59cb\u4e0b\u8f7d...");
            activity.notificationManager.cancel(20120920);
        }
    }
}
