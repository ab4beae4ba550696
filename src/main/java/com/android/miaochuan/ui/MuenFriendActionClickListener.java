/*
 * Poke and disconnect show a local message before calling the static MuenActivity method with the
 * peer, and disconnect then calls updateConnectState(2). Say-something only opens the chat dialog.
 * Whatever was tapped, the popup is dismissed 100 ms later through the static
 * MuenActivity.handler.
 */
package com.android.miaochuan.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.android.miaochuan.transfer.UdpVo;

/**
 * Friend popup actions: poke, say something or disconnect. The messages use the name currently shown in
 * nameView.
 */
class MuenFriendActionClickListener implements View.OnClickListener {
	final MuenActivity activity;
	private final View pokeView;
	private final UdpVo peer;
	private final View cozeView;
	private final View disconnectView;
	private final PopupWindow popupWindow;
	
	MuenFriendActionClickListener(MuenActivity activity,View pokeView,UdpVo peer,View cozeView,View disconnectView,PopupWindow popupWindow){
		this.activity = activity;
		this.pokeView = pokeView;
		this.peer = peer;
		this.cozeView = cozeView;
		this.disconnectView = disconnectView;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference; a view that is not one of the three only triggers the
		// delayed dismissal.
		if (pokeView == v) {
			activity.showMessage("你电了" + activity.nameView.getText() + "一下");
			MuenActivity.pokeFriend(activity, peer);
		} else if (cozeView == v) {
			MuenActivity.showCozeDialog(activity, peer);
		} else if (disconnectView == v) {
			activity.showMessage("你已与" + activity.nameView.getText() + "断开连接");
			MuenActivity.disconnectFriend(activity, peer);
			activity.updateConnectState(2);
		}
		MuenActivity.handler.postDelayed(new MuenFriendPopupDismissRunnable(this,popupWindow), 100);
	}
}
