package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.transfer.server.FileReceiveTask;
import com.android.miaochuan.bussiness.transfer.server.TransferCallback;
import com.android.miaochuan.transfer.FileDataVo;

import java.net.InetAddress;

class TcpListenerAdapter implements TransferCallback
{
    final MuenActivity activity;

    TcpListenerAdapter(MuenActivity muenactivity)
    {
        activity = muenactivity;
    }

    public void onConnect(Runnable runnable, FileDataVo filedatavo, InetAddress inetaddress, int i)
    {
        activity.logMessage((new StringBuilder("\ntcp \u6709\u6570\u636e\u4f20\u5165\uff1a")).append(filedatavo.toString()).append("\n\n\u5730\u5740\uff1a").append(inetaddress.toString()).append("\n\u7aef\u53e3\u4e3a \uff1a ").append(i).toString());
        FileReceiveTask filereceivetask = (FileReceiveTask)runnable;
        if (activity.preferences.getBoolean("transfer_ask", false))
        {
            MuenActivity.handler.post(new DataAskRunnable(this, filereceivetask, filedatavo));
            return;
        } else
        {
            MuenActivity.handler.postDelayed(new TransferConfirmRunnable(this, filereceivetask), 1000L);
            return;
        }
    }

    public void onProgress(FileDataVo filedatavo, long l, long l1, long l2)
    {
    }

    public void onResult(FileDataVo filedatavo, String s, boolean flag, String s1)
    {
        activity.showToast(s1);
    }
}
