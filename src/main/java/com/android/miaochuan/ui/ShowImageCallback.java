package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.store.ConnectionListener;
import com.android.miaochuan.transfer.FileDataVo;

class ShowImageCallback
    implements ConnectionListener
{

    final ShowImageActivity activity;

    ShowImageCallback(ShowImageActivity showimageactivity)
    {
        activity = showimageactivity;
    }

    public void onConnected()
    {
    }

    public void onError(String s)
    {
        activity.logMessage((new StringBuilder("\n==================\n")).append(s).append("\n").toString());
    }

    public void onMessage(FileDataVo filedatavo, String s)
    {
        activity.handler.post(new ShowMessageRunnable(this, s));
    }

    public void onProgress(FileDataVo filedatavo, long l, long l1, long l2)
    {
    }
}
