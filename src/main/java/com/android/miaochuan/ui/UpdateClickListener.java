/*
 * Starts the update download only while the status text equals a fixed label. It then runs
 * DownloadTask on the activity's link, shows progress 0 and a toast, and cancels notification id
 * 20120920.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.util.StorageUtil;

class UpdateClickListener
    implements android.view.View.OnClickListener
{

    final UpdateMCActivity activity;

    UpdateClickListener(UpdateMCActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        if (activity.statusText.getText().toString().equals("\u7acb\u5373\u66f4\u65b0"))
        {
            // Without mounted storage, a toast is shown and no download starts.
            if (!StorageUtil.getInstance().checkStorageMounted())
            {
                activity.showToast("SDcard\u4e0d\u5b58\u5728!");
                return;
            }
            new DownloadTask(activity).execute(activity.link);
            activity.showProgress(0);
            activity.showToast("\u5f00\u59cb\u4e0b\u8f7d...");
            activity.notificationManager.cancel(20120920);
        }
    }
}
