/*
 * Handler bound to the supplied Looper that routes each message to a MuenActivity action chosen by
 * the message's arg2 value, then passes it on to the base Handler.
 */
package com.android.miaochuan.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.miaochuan.transfer.UdpVo;

class MainHandler extends Handler
{
    final MuenActivity activity;

    public MainHandler(MuenActivity activity, Looper looper)
    {
        super(looper);
        this.activity = activity;
    }

    public void handleMessage(Message message)
    {
        // arg2 values 0 and 1 call refreshView, 2 calls updateView, and 3 sends connect state 2
        // with the UdpVo in obj. Any other value only reaches the base handler.
        switch (message.arg2)
        {
        case 0:
        case 1:
            activity.refreshView();
            break;

        case 2:
            activity.updateView();
            break;

        case 3:
            MuenActivity.sendConnectState(activity, 2, (UdpVo)message.obj);
            break;
        }
        super.handleMessage(message);
    }
}
