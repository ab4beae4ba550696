/*
 * Shows the message exchange screen: a list of chat messages under a header filter button, the
 * user's and peer's avatars, a text input and a send button. onCreate pushes the activity onto
 * ActivityStack and runs initViews. Sending does not transmit directly; it broadcasts the trimmed
 * text as "mmy_mc_msg_ex_need_send_message", and only while MuenActivity.targetUser is set.
 * Incoming messages arrive through MsgReceiver, which is registered for two actions and
 * unregistered in onDestroy. suppressHome is cleared in onResume and set whenever the user moves
 * to another screen through this activity, and it decides whether onStop broadcasts
 * "mmy_mc_goto_home".
 */
package com.android.miaochuan.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.bussiness.factory.MessageStoreFactory;
import com.android.miaochuan.bussiness.store.MessageDao;
import com.android.miaochuan.db.model.ChatMessage;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.ui.adapter.MessageAdapter;
import com.android.miaochuan.ui.imageloader.ActivityStack;
import com.android.miaochuan.ui.imageloader.BitmapCache;
import com.android.miaochuan.ui.imageloader.PopupHelper;
import com.android.miaochuan.util.AppConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MsgExActivity extends MCBaseActivity implements View.OnClickListener
{
	ListView messageList = null;
	MessageAdapter messageAdapter = null;
	MessageDao messageStore = null;

	private MsgReceiver receiver = null;

	private ImageView backButton = null;

	private ImageView avatarView = null;

	/**
	 * Must match the value checked in onActivityResult, which identifies the result coming back
	 * from SetUserInfoActivity.
	 */
	private int requestCode = 2012726;
	private Button filterButton = null;
	/**
	 * This is true when this screen is being left for another screen or closed by the user. It
	 * makes onStop skip the go-home broadcast.
	 */
	private boolean suppressHome = false;

	ImageView peerAvatar = null;
	private EditText messageInput = null;
	private Button sendButton = null;
	/**
	 * Taken from the launching intent's "bean" extra, and reset to null by isConnected when there
	 * is no target user.
	 */
	UdpVo peer = null;

	private AdapterView.OnItemClickListener itemClickListener = new MsgItemClickListener(this);
	private View.OnClickListener headerClickListener = new MsgHeaderClickListener(this);

	Handler uiHandler = new MsgHandler(this);


	/**
	 * Broadcasts only when the stop was not caused by in-app navigation, for example when the app
	 * is sent to the background.
	 */
	private void sendGotoHome()
	{
		if (!suppressHome)
		{
			Intent homeIntent = new Intent("mmy_mc_goto_home");
			sendBroadcast(homeIntent);
		}
	}

	/**
	 * Called from MsgReceiver through deliverMessage. Assumes the intent carries a "bean" extra. A
	 * missing one throws NullPointerException. Resets the header filter to "全部" and scrolls to the
	 * newest item.
	 */
	private void appendMessage(Intent intent)
	{
		UdpVo bean = (UdpVo) intent.getSerializableExtra("bean");
		filterButton.setText("全部");
		messageAdapter.add(bean.getMsg());
		messageList.setSelection(messageAdapter.getCount() - 1);
	}

	/**
	 * Inflates the user menu and shows it as a popup anchored to the tapped view, offset 5 pixels
	 * vertically. One listener serves all five items and receives each item view plus the popup
	 * window.
	 */
	private void showMenu(View view)
	{
		LayoutInflater inflater = LayoutInflater.from(this);

		View innerView = inflater.inflate(R.layout.mc_user_muen, null);
		PopupWindow popupWindow = PopupHelper.showPopupAt(this, innerView, view, 0, 5);

		View messagesView = innerView.findViewById(R.id.mc_user_msg_ex);
		View inviteView = innerView.findViewById(R.id.mc_user_invite_friends);
		View editView = innerView.findViewById(R.id.mc_user_update_infor);
		View disconnectView = innerView.findViewById(R.id.mc_user_disconnect);
		View exitView = innerView.findViewById(R.id.mc_user_exit);

		PopupMenuClickListener menuClickListener = new PopupMenuClickListener(this, messagesView, inviteView, editView, disconnectView, exitView, popupWindow);
		messagesView.setOnClickListener(menuClickListener);
		inviteView.setOnClickListener(menuClickListener);
		editView.setOnClickListener(menuClickListener);
		disconnectView.setOnClickListener(menuClickListener);
		exitView.setOnClickListener(menuClickListener);
	}

	/**
	 * A static package-level entry point that lets code outside this class reach the private
	 * appendMessage.
	 */
	static void deliverMessage(MsgExActivity activity, Intent intent)
	{
		activity.appendMessage(intent);
	}

	private void cancelNotification()
	{
		NotificationManager notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification with id 2012719. SettingActivity cancels the same id when it
		// resumes.
		notifyMgr.cancel(2012719);
	}

	private void initViews()
	{
		// The order matters. The store must exist before initList reads it. bindViews must run
		// before the two avatar loaders fill its image views. initList sets messageList before
		// bindClickListeners attaches the item listener to it.
		initMessageStore();
		bindViews();
		initList();
		loadPeerAvatar();
		registerMessageReceiver();
		bindClickListeners();
		loadUserAvatar();
	}

	private void bindViews()
	{
		backButton = (ImageView) findViewById(R.id.back);
		avatarView = (ImageView) findViewById(R.id.user_avatar);
		peerAvatar = (ImageView) findViewById(R.id.peer_avatar);
		messageInput = (EditText) findViewById(R.id.message_input);
		sendButton = (Button) findViewById(R.id.SendButton01);
	}

	/**
	 * Uses the first entry of the "user" store. An empty list makes get(0) throw; that exception
	 * is caught and logged, and the avatar keeps its layout default.
	 */
	private void loadUserAvatar()
	{
		try
		{
			List results = com.android.miaochuan.bussiness.factory.DeviceStoreFactory.createStore(this, "user").list();
			UserInfo userInfo = (UserInfo) results.get(0);
			byte[] logo = userInfo.getLogoData();
			Bitmap logoBitmap = null;
			if ((logo != null) && (logo.length > 0))
			{
				// Logo bytes are decoded through BitmapCache, keyed by the user's Wi-Fi MAC.
				// Without bytes, logoState indexes AppConfig.iconIds, and an out-of-range index
				// throws into the same catch block.
				logoBitmap = BitmapCache.getInstance().decodeAndCache(userInfo.getWifiMac(), logo);
				avatarView.setImageBitmap(logoBitmap);
			}
			else
			{
				if (userInfo != null)
				{
					int logoIndex = userInfo.getLogoState();
					avatarView.setImageResource(AppConfig.iconIds[logoIndex]);
				}
			}
		}
		catch (Exception e)
		{
			logError(e);
		}
	}

	private void initMessageStore()
	{
		messageStore = MessageStoreFactory.createStore(this);
	}

	private void registerMessageReceiver()
	{
		// The receiver holds this activity and must be unregistered in onDestroy, or the
		// registration outlives the screen.
		receiver = new MsgReceiver(this);
		IntentFilter itFilter = new IntentFilter();
		itFilter.addAction("mmy_mc_msg_ex_change");
		itFilter.addAction("mmy_mc_open_conn_friends");
		registerReceiver(receiver, itFilter);
	}

	private void initList()
	{
		messageList = (ListView) findViewById(R.id.message_list);
		messageList.setDividerHeight(0);

		// A header row holding only the filter button, with 20 px horizontal and 10 px vertical
		// padding.
		LinearLayout head = new LinearLayout(this);
		head.setPadding(20, 10, 20, 10);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		filterButton = new Button(this);
		List messages = messageStore.list();
		Button localButton = filterButton;
		// The full message list is used only to choose the header text: a placeholder when it is
		// null or empty, otherwise "全部". After that it is cleared.
		if ((messages == null) || (messages.size() <= 0))
		{
			localButton.setText("暂无招呼记录");
		}
		else
		{
			localButton.setText("全部");
			messages.clear();
		}
		localButton.setBackgroundResource(R.drawable.mcs_round_corner);
		localButton.setOnClickListener(headerClickListener);
		head.addView(localButton, params);
		// Not selectable, so a tap on the header row reaches no item click.
		messageList.addHeaderView(head, null, false);

		// The adapter shows only messages matching msg_red_state=1. Each one gets setStatus(2) and
		// is written back before it is displayed. A null result becomes an empty list, so the
		// adapter is never built on null.
		List<ChatMessage> unreadMessages = messageStore.query("msg_red_state=1", null, null, null, null);
		if (unreadMessages != null)
		{
			for (ChatMessage i : unreadMessages)
			{
				i.setStatus(2);
				messageStore.update(i);
			}
		}
		else
		{
			unreadMessages = new ArrayList<ChatMessage>();
		}
		messageAdapter = new MessageAdapter(this, unreadMessages);
		// Requests change notification, so add() calls such as the one in appendMessage update the
		// list without a separate refresh.
		messageAdapter.setNotifyOnChange(true);
		messageList.setAdapter(messageAdapter);
	}

	/**
	 * With no "bean" extra, peer stays null and the peer avatar keeps its layout default.
	 * Otherwise it follows the same bytes-or-icon-index rule as loadUserAvatar, keyed by the
	 * peer's getWifimc value.
	 */
	private void loadPeerAvatar()
	{
		Intent intent = getIntent();
		UdpVo bean = (UdpVo) intent.getSerializableExtra("bean");
		peer = bean;
		Bitmap logoBitmap = null;
		if (peer != null)
		{
			try
			{
				byte[] logo = peer.getLogoData();
				if ((logo != null) && (logo.length > 0))
				{
					logoBitmap = BitmapCache.getInstance().decodeAndCache(peer.getWifimc(), logo);
					peerAvatar.setImageBitmap(logoBitmap);
				}
				else
				{
					if (peer != null)
					{
						int logoIndex = peer.getLogoState();
						peerAvatar.setImageResource(AppConfig.iconIds[logoIndex]);
					}
				}
			}
			catch (Exception e)
			{
				logError(e);
			}
		}
	}

	private void bindClickListeners()
	{
		backButton.setOnClickListener(this);
		messageList.setOnItemClickListener(itemClickListener);
		sendButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);
	}

	/**
	 * The peer counts as connected only while MuenActivity.targetUser is set. When it is not, peer
	 * is cleared to null.
	 */
	private boolean isConnected()
	{
		if (MuenActivity.targetUser == null)
		{
			peer = MuenActivity.targetUser;
			return false;
		}
		return true;
	}

	/**
	 * Setting suppressHome first keeps onStop from broadcasting go-home while the new screen
	 * covers this one.
	 */
	final void openInviteFriends()
	{
		suppressHome = true;
		Intent intent = new Intent(this, InviteFriendsActivity.class);
		startActivity(intent);
	}

	final void openEditUserInfo()
	{
		suppressHome = true;
		Intent intent = new Intent(this, SetUserInfoActivity.class);
		intent.putExtra("isUpdate", true);
		// The "isUpdate" extra opens SetUserInfoActivity for editing. Its result comes back
		// through onActivityResult under requestCode.
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only requestCode is checked, not resultCode. A result with null data leaves the avatar
		// unchanged.
		if (requestCode == this.requestCode)
		{
			logMessage("更新用户头像");
			if (data != null)
			{
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("logo");
				if ((bitmap != null) && (!bitmap.isRecycled()))
				{
					avatarView.setImageBitmap(bitmap);
				}
				else
				{
					// Without a usable bitmap, the "logo_state" index picks a built-in icon. It
					// defaults to 0 when the extra is absent.
					int index = data.getIntExtra("logo_state", 0);
					avatarView.setImageResource(AppConfig.iconIds[index]);
				}
				// The returned intent, with its extras, is rebroadcast as "mmy_mc_user_infor" so
				// other receivers learn about the new avatar.
				data.setAction("mmy_mc_user_infor");
				sendBroadcast(data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view)
	{
		if (sendButton == view)
		{
			// Trimming means input made only of spaces counts as empty. For example, "   " becomes
			// "", and the prompt toast is shown.
			String message = messageInput.getText().toString().trim();
			if ((message.equals("")) || (message.length() <= 0))
			{
				showToast("好好想想应该说点啥吧");
				return;
			}
			if (isConnected())
			{
				Intent sendIntent = new Intent("mmy_mc_msg_ex_need_send_message");
				sendIntent.putExtra("message", message);
				// The input is cleared only when the message is broadcast. When there is no
				// connection, the typed text stays.
				messageInput.setText("");
				sendBroadcast(sendIntent);
			}
			else
			{
				showToast("没有连接，消息无法送达");
			}
		}
		else if (avatarView == view)
		{
			showMenu(view);
		}
		else if (backButton == view)
		{
			suppressHome = true;
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.miaochuan_activity_msg_ex);
		ActivityStack.getInstance().push(this);
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		// The receiver is unregistered here, matching its registration in initViews.
		ActivityStack.getInstance().remove(this);
		unregisterReceiver(receiver);

		// Marks any messages still matching msg_red_state=1 with status 2 before the screen goes
		// away.
		List<ChatMessage> messages = messageStore.query("msg_red_state=1", null, null, null, null);
		if ((messages != null) && (messages.size() > 0))
		{
			for (ChatMessage i : messages)
			{
				i.setStatus(2);
				messageStore.update(i);
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// A Back press closes this screen on purpose, so no go-home broadcast follows in
			// onStop.
			suppressHome = true;
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		cancelNotification();
		// suppressHome is reset each time the screen returns, so a later stop that is not caused
		// by in-app navigation does broadcast go-home.
		suppressHome = false;
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStop()
	{
		sendGotoHome();
		super.onStop();
	}
}
