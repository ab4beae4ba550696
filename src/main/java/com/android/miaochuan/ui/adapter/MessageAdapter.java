/*
 * Binds chat messages to list rows. Each row's views are inflated and cached in a holder on first
 * use, and every call then fills in the time, the text and a layout chosen by message type.
 * Received messages show the sender's avatar on the left through bindImage, which asks the avatar
 * cache with the client and server device stores and falls back to a built-in icon. Sent messages
 * show the local user's avatar on the right, set once when the row is inflated. Rows are recycled,
 * so the type branches set visibility, bubble, colour and name on every bind.
 */
package com.android.miaochuan.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.bussiness.store.DeviceDao;
import com.android.miaochuan.db.model.ChatMessage;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.ui.imageloader.BitmapCache;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 为listview显示消息的适配器
 */
public class MessageAdapter extends ArrayAdapter {
	private Context context = null;
	private SimpleDateFormat dateFormat = null;
	/**
	 * Device stores passed together to the avatar cache in bindImage as the places it looks up a
	 * user's logo.
	 */
	private DeviceDao client = null, server = null;

	public MessageAdapter(Context context, List<ChatMessage> messages) {
		super(context, 0, messages);
		this.context = context;
		this.dateFormat = new SimpleDateFormat("MM月dd日 | HH:mm:ss |");
		client = DeviceStoreFactory.createStore(context, "client");
		server = DeviceStoreFactory.createStore(context, "server");

	}

	private void bindImage(UserInfo user, ImageView imageView) {
		// The Wi-Fi MAC keys the avatar; a user without one is keyed by user name with flag 1, so
		// the tag reads like name_1, while a user with a MAC gets flag 0.
		String userId = user.getWifiMac();
		// 是否是备用头像
		int used = 0;
		if (userId == null) {
			userId = user.getUserName();
			used = 1;
		}
		// ImageCallback compares this tag with the id the cache reports, so a late result is
		// dropped if this recycled view has since been bound to another user.
		imageView.setTag(userId + "_" + used);
		logMessage(user.getUserName() + userId + "_" + used);
		Bitmap bitmap = BitmapCache.getInstance().loadLogo(context, userId,
				used, new DeviceDao[] { client, server },
				new ImageCallback(this, imageView));
		// A bitmap returned at once is shown directly; a null return shows the built-in icon
		// picked by the user's logo state, which a later callback can replace.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// 使用本地头像
			int index = user.getLogoState();
			imageView.setImageResource(AppConfig.iconIds[index]);
		}
	}

	/**
	 * Debug output tagged with the class name; ImageCallback also logs through it.
	 */
	public void logMessage(String msg) {
		LogUtil.debug(this.getClass().toString(), msg);
	}

	public void logError(Throwable e) {
		LogUtil.logException(this.getClass().toString(), e);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder viewHolder = null;
		// Inflation, view lookup and the local user's avatar happen only for a new row; recycled
		// rows get their holder back from the view tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.chat_message_item, parent,
					false);
			viewHolder = new MessageViewHolder();
			viewHolder.leftAvatar = (ImageView) convertView
					.findViewById(R.id.avatar_image_left);
			viewHolder.rightAvatar = (ImageView) convertView
					.findViewById(R.id.avatar_image_right);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.item_time);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.item_user_name);
			viewHolder.contentText = (TextView) convertView
					.findViewById(R.id.message);
			viewHolder.bubble = (LinearLayout) convertView
					.findViewById(R.id.bubble);
			// 放其本人的头像
			try {
				// The first entry of the user store is taken as the local user; its stored logo
				// bytes are decoded and cached under its MAC, otherwise its logo state picks a
				// built-in icon. Any failure, such as an empty store, is only logged, and the
				// right avatar keeps the layout's image.
				UserInfo mySelf = (UserInfo) DeviceStoreFactory.createStore(
						context, "user").list().get(0);
				byte[] logoData = mySelf.getLogoData();
				if (logoData != null && logoData.length > 0) {
					Bitmap bitmap = BitmapCache.getInstance().decodeAndCache(
							mySelf.getWifiMac(), logoData);
					viewHolder.rightAvatar.setImageBitmap(bitmap);
				} else {
					if (mySelf != null) {
						int index = mySelf.getLogoState();
						viewHolder.rightAvatar
								.setImageResource(AppConfig.iconIds[index]);
					}
				}
			} catch (Exception ex) {
				logError(ex);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MessageViewHolder) convertView.getTag();
		}
		ChatMessage message = (ChatMessage) getItem(position);
		viewHolder.timeText
				.setText(dateFormat.format(message.getInsertTime()));
		// 正文
		viewHolder.contentText.setText(message.getContent());
		// Type 1 is drawn as received (left avatar, receive bubble, black time) and type 2 as sent
		// (right avatar, send bubble, white time); any other type leaves whatever the recycled row
		// last showed, apart from the time and text.
		switch (message.getType()) {
		case 1:
			viewHolder.leftAvatar.setVisibility(View.VISIBLE);
			viewHolder.rightAvatar.setVisibility(View.GONE);
			viewHolder.bubble.setBackgroundResource(R.drawable.receive);
			viewHolder.timeText.setTextColor(context.getResources().getColor(
					R.color.black));
			viewHolder.nameText.setText(message.getSender().getUserName()
					+ "对我说:");
			logMessage("接收到得信息");
			bindImage(message.getSender(), viewHolder.leftAvatar);
			break;
		case 2:
			viewHolder.leftAvatar.setVisibility(View.GONE);
			viewHolder.rightAvatar.setVisibility(View.VISIBLE);
			viewHolder.timeText.setTextColor(context.getResources().getColor(
					R.color.white));
			viewHolder.bubble.setBackgroundResource(R.drawable.send);
			viewHolder.nameText.setText("我对" + message.getReceiver().getUserName()
					+ "说:");
			logMessage("发送的消息");
			break;
		default:
			break;
		}
		return convertView;
	}
}
