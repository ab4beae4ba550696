package com.android.miaochuan.ui;

import android.view.View;
import android.widget.EditText;

import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.ui.view.CustomDialog;

class MuenSendChatClickListener implements View.OnClickListener {
	final MuenActivity activity;
	private final EditText input;
	private final CustomDialog dialog;
	private final UdpVo peer;

	MuenSendChatClickListener(MuenActivity activity, EditText input, CustomDialog dialog, UdpVo peer) {
		this.activity = activity;
		this.input = input;
		this.dialog = dialog;
		this.peer = peer;
	}

	@Override
	public void onClick(View v) {
		// Despite its name, friendName holds the chat text that is sent to the peer given at
		// construction. Whitespace-only input counts as empty.
		String friendName = input.getText().toString().trim();
		// After trimming, an empty entry keeps the dialog open and shows a hint. Otherwise the
		// dialog closes before the message is sent.
		if (!friendName.equals("") && friendName.length() > 0) {
			dialog.dismiss();
			activity.sendChat(peer, friendName);
		} else {
			activity.showMessage("你嘛都没说⊙﹏⊙b汗");
		}
	}
}
