package com.android.miaochuan.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.android.miaochuan.db.model.ChatMessage;
import com.android.miaochuan.ui.imageloader.BitmapCache;
import com.android.miaochuan.util.AppConfig;

/**
 * Tapping a message of type 1 refreshes the peer avatar from MuenActivity.targetUser. Other types
 * only log.
 */
class MsgItemClickListener implements AdapterView.OnItemClickListener {
	final MsgExActivity activity;

	MsgItemClickListener(MsgExActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position counts the header row ("全部"), so it is taken off to reach the adapter's item.
		ChatMessage msg = (ChatMessage) activity.messageAdapter.getItem(position - activity.messageList.getHeaderViewsCount());
		if (msg.getType() == 1) {
			activity.peer = MuenActivity.targetUser;
			if (activity.peer != null) {
				byte[] data;
				try {
					data = activity.peer.getLogoData();
					// Logo bytes take priority. With none, the avatar uses AppConfig.iconIds
					// indexed by getLogoState.
					if (data != null && data.length > 0) {
						Bitmap bmp = BitmapCache.getInstance().decodeAndCache(msg.getSender().getWifiMac(), data);
						activity.peerAvatar.setImageBitmap(bmp);
					} else {
						if (activity.peer != null) {
							int logoIndex = activity.peer.getLogoState();
							activity.peerAvatar.setImageResource(AppConfig.iconIds[logoIndex]);
						}
					}
				} catch (Exception e) {
					activity.logError(e);
				}
			} else {
				if (activity.peer == null) {
					activity.showToast(msg.getSender().getUserName() + " 已经断开链接");
				}
			}
		} else {
			activity.logMessage("你无时无刻都在倾听自己的心声:)");
		}
	}
}
