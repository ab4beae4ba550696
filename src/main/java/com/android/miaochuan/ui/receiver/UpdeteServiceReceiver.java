/*
 * For any broadcast it receives, posts an UpdateServiceStarter on a Handler tied to the receiving
 * thread's looper, so the service starts three seconds later.
 */
package com.android.miaochuan.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class UpdeteServiceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 延迟三秒再启动服务
		new Handler().postDelayed(new UpdateServiceStarter(this, context), 3000);
	}
}
