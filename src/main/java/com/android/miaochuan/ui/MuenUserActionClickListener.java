/*
 * Chat goes through the static MuenActivity.openChat with the peer. Invite, user info, disconnect
 * and exit call methods on the activity instance. The first view that matches by reference runs
 * its action, and the other branches are skipped.
 */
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
	private final View inviteView;
	private final View infoView;
	private final View disconnectView;
	private final View exitView;
	private final PopupWindow popupWindow;
	
	MuenUserActionClickListener(MuenActivity activity,View chatView,UdpVo peer,View inviteView,View infoView,View disconnectView,View exitView,PopupWindow popupWindow){
		this.activity = activity;
		this.chatView = chatView;
		this.peer = peer;
		this.inviteView = inviteView;
		this.infoView = infoView;
		this.disconnectView = disconnectView;
		this.exitView = exitView;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		// peer is used only by the chat branch; the other actions depend on the activity alone.
		if (chatView == v) {
			MuenActivity.openChat(activity, peer);
		} else if (inviteView == v) {
			activity.openInvite();
		} else if (infoView == v) {
			activity.openUserInfo();
		} else if (disconnectView == v) {
			activity.disconnect();
		} else if (exitView == v) {
			activity.exitApp();
		}
		MuenActivity.handler.postDelayed(new MuenUserPopupDismissRunnable(this,popupWindow), 100);
	}
}
