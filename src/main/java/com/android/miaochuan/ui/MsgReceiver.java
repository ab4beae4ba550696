package com.android.miaochuan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 聊天界面的广播：收到新消息时追加到列表，打开好友界面时关闭本界面
 */
class MsgReceiver extends BroadcastReceiver
{
	final MsgExActivity activity;

	MsgReceiver(MsgExActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Actions other than these two are ignored.
		if (action.equals("mmy_mc_msg_ex_change"))
		{
			MsgExActivity.deliverMessage(activity, intent);
		}
		else if (action.equals("mmy_mc_open_conn_friends"))
		{
			// MuenActivity broadcasts this before it starts the connection friends screen, so the
			// chat closes first.
			activity.finish();
		}
	}
}
