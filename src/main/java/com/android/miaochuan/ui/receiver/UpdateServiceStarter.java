/*
 * Runnable that starts the MCUpdateServer service through the context it was built with, then logs
 * that the start was requested; UpdeteServiceReceiver posts it with a delay.
 */
package com.android.miaochuan.ui.receiver;

import android.content.Context;
import android.content.Intent;

import com.android.miaochuan.bussiness.service.MCUpdateServer;
import com.android.miaochuan.util.LogUtil;

class UpdateServiceStarter implements Runnable{
    final UpdeteServiceReceiver receiver;
    private final Context context;
	UpdateServiceStarter(UpdeteServiceReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        Intent intent = new Intent(context, MCUpdateServer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);
        LogUtil.debug(getClass().toString(),"通知里启动服务");
    }
}
