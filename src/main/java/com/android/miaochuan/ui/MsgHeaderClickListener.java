/*
 * Sets every stored chat message to status 2, writing each back to messageStore, then rebuilds the
 * message list with a new MessageAdapter. A null result from the store becomes an empty list, so
 * the list still gets an adapter.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.db.model.ChatMessage;
import com.android.miaochuan.ui.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

class MsgHeaderClickListener implements View.OnClickListener {
	final MsgExActivity activity;

	MsgHeaderClickListener(MsgExActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		List<ChatMessage> chatMessageList = activity.messageStore.list();
		if(chatMessageList!=null){
			for(ChatMessage cm:chatMessageList){
				cm.setStatus(2);
				activity.messageStore.update(cm);
			}
		}else{
			chatMessageList = new ArrayList<ChatMessage>();
		}
		activity.messageAdapter = new MessageAdapter(activity, chatMessageList);
		activity.messageAdapter.setNotifyOnChange(true);
		activity.messageList.setAdapter(activity.messageAdapter);
	}
}
