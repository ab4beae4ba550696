/*
 * ConnectionListener for the image viewer that acts only on errors and messages. Errors are logged
 * between separators. Each message is posted to the activity's handler, where ShowMessageRunnable
 * shows it as a toast. Connect and progress events do nothing.
 */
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

    public void onError(String error)
    {
        activity.logMessage("\n==================\n" + error + "\n");
    }

    public void onMessage(FileDataVo fileData, String message)
    {
        activity.handler.post(new ShowMessageRunnable(this, message));
    }

    public void onProgress(FileDataVo fileData, long transferred, long total, long speed)
    {
    }
}
