/*
 * TransferCallback linking incoming TCP file transfers to MuenActivity. onConnect logs the
 * sender's data, address and port, then either hands the task to askReceiveFile or accepts it
 * automatically. onResult shows the detail text as a toast.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.transfer.server.FileReceiveTask;
import com.android.miaochuan.bussiness.transfer.server.TransferCallback;
import com.android.miaochuan.transfer.FileDataVo;

import java.net.InetAddress;

class TcpListenerAdapter implements TransferCallback
{
    final MuenActivity activity;

    TcpListenerAdapter(MuenActivity activity)
    {
        this.activity = activity;
    }

    public void onConnect(Runnable task, FileDataVo bean, InetAddress fromAddress, int fromPort)
    {
        activity.logMessage((new StringBuilder("\ntcp \u6709\u6570\u636e\u4f20\u5165\uff1a")).append(bean.toString()).append("\n\n\u5730\u5740\uff1a").append(fromAddress.toString()).append("\n\u7aef\u53e3\u4e3a \uff1a ").append(fromPort).toString());
        // A task of any other Runnable type would throw ClassCastException here.
        FileReceiveTask receiveTask = (FileReceiveTask)task;
        // When transfer_ask is true, the choice is left to askReceiveFile on the main handler.
        // When it is false or unset, TransferConfirmRunnable accepts the task after a 1000 ms
        // delay.
        if (activity.preferences.getBoolean("transfer_ask", false))
        {
            MuenActivity.handler.post(new DataAskRunnable(this, receiveTask, bean));
            return;
        } else
        {
            MuenActivity.handler.postDelayed(new TransferConfirmRunnable(this, receiveTask), 1000L);
            return;
        }
    }

    public void onProgress(FileDataVo bean, long fileSize, long progress, long duration)
    {
    }

    public void onResult(FileDataVo bean, String tag, boolean finish, String detail)
    {
        activity.showToast(detail);
    }
}
