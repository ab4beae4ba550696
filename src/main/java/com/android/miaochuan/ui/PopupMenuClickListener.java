/*
 * Routes taps in MsgExActivity's menu popup, matching views by reference. Invite and edit open the
 * activity's screens. Disconnect and exit are only sent as broadcasts, so whatever receivers are
 * registered for those actions do the work.
 */
package com.android.miaochuan.ui;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class PopupMenuClickListener implements View.OnClickListener {
	final MsgExActivity activity;
	private final View messagesView;
	private final View inviteView;
	private final View editView;
	private final View disconnectView;
	private final View exitView;
	private final PopupWindow popupWindow;
	
	PopupMenuClickListener(MsgExActivity activity,View messagesView,View inviteView,View editView,View disconnectView,View exitView,PopupWindow popupWindow){
		this.activity = activity;
		this.messagesView = messagesView;
		this.inviteView = inviteView;
		this.editView = editView;
		this.disconnectView = disconnectView;
		this.exitView = exitView;
		this.popupWindow = popupWindow;
	}

	/**
	 * The intent carries no extras, so receivers get only the action name.
	 */
	private void sendDisconnectBroadcast() {
		Intent intent = new Intent("mmy_mc_need_disconnect");
		activity.sendBroadcast(intent);
	}

	/**
	 * Like the disconnect broadcast, this carries only the action, with no extras.
	 */
	private void sendExitBroadcast() {
		Intent intent = new Intent("mmy_mc_exit");
		activity.sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		// A tap on the messages entry runs no action, but it still dismisses the popup after 100 ms
		// through uiHandler.
		if (messagesView != v) {
			if (inviteView == v) {
				activity.openInviteFriends();
			} else if (editView == v) {
				activity.openEditUserInfo();
			} else if (disconnectView == v) {
				sendDisconnectBroadcast();
			} else if (exitView == v) {
				sendExitBroadcast();
			}
		}
		activity.uiHandler.postDelayed(new MsgExDismissPopupRunnable(this,popupWindow), 100);
	}
}
