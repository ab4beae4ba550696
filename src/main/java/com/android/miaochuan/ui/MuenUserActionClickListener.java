package com.android.miaochuan.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.android.miaochuan.transfer.UdpVo;

/**
 * User popup: messages, invite, edit user info, disconnect or exit. Every tap, matched or not, dismisses the
 * popup 100 ms later through the static handler.
 */
class MuenUserActionClickListener implements View.OnClickListener {
	final MuenActivity activity;
	private final View chatView;
	private final UdpVo peer;
	private final View fileView;
	private final View photoView;
	private final View movieView;
	private final View voiceView;
	private final PopupWindow popupWindow;
	
	MuenUserActionClickListener(MuenActivity activity,View chatView,UdpVo peer,View fileView,View photoView,View movieView,View voiceView,PopupWindow popupWindow){
		this.activity = activity;
		this.chatView = chatView;
		this.peer = peer;
		this.fileView = fileView;
		this.photoView = photoView;
		this.movieView = movieView;
		this.voiceView = voiceView;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		if (chatView == v) {
			MuenActivity.openChat(activity, peer);
		} else if (fileView == v) {
			activity.openInvite();
		} else if (photoView == v) {
			activity.openUserInfo();
		} else if (movieView == v) {
			activity.disconnect();
		} else if (voiceView == v) {
			activity.exitApp();
		}
		MuenActivity.handler.postDelayed(new MuenUserPopupDismissRunnable(this,popupWindow), 100);
	}
}
