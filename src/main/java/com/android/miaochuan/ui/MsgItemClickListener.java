package com.android.miaochuan.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.android.miaochuan.db.model.ChatMessage;
import com.android.miaochuan.ui.imageloader.BitmapCache;
import com.android.miaochuan.util.AppConfig;

/**
 * Tapping a message of type 1 refreshes the peer avatar from MuenActivity.currentPeer. Other types
 * only log.
 */
class MsgItemClickListener implements AdapterView.OnItemClickListener {
	final MsgExActivity activity;

	MsgItemClickListener(MsgExActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The modulo keeps the index inside the adapter's count, e.g. position 7 with 5 items
		// reads item 2. A count of 0 throws ArithmeticException.
		ChatMessage msg = (ChatMessage) activity.messageAdapter.getItem(position % activity.messageAdapter.getCount());
		if (msg.getType() == 1) {
			activity.peer = MuenActivity.currentPeer;
			if (activity.peer != null) {
				byte[] data;
				try {
					data = activity.peer.getLogoData();
					// Logo bytes take priority. With none, the avatar uses AppConfig.iconIds
					// indexed by getLogoState.
					if (data != null && data.length > 0) {
						Bitmap bmp = BitmapCache.getInstance().decodeAndCache(msg.getSender().getImageKey(), data);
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
					activity.showMessage(msg.getSender().getName() + " 已经断开链接");
				}
			}
		} else {
			activity.log("你无时无刻都在倾听自己的心声:)");
		}
	}
}
