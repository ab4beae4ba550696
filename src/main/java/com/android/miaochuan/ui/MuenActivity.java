package com.android.miaochuan.ui;

import android.app.LocalActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.dispatch.DispatchManager;
import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.bussiness.factory.MessageStoreFactory;
import com.android.miaochuan.bussiness.hotspot.ConnectionManager;
import com.android.miaochuan.bussiness.service.MCUpdateServer;
import com.android.miaochuan.bussiness.task.TaskManager;
import com.android.miaochuan.bussiness.transfer.server.ConnectRequest;
import com.android.miaochuan.bussiness.transfer.server.FileReceiveTask;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.transfer.FileDataVo;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.ui.adapter.ImagePagerAdapter;
import com.android.miaochuan.ui.hotspot.HotspotSwitchTask;
import com.android.miaochuan.ui.imageloader.DialogFactory;
import com.android.miaochuan.ui.imageloader.PopupHelper;
import com.android.miaochuan.ui.view.CustomDialog;
import com.android.miaochuan.ui.view.LoadingDialog;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.PackageUtil;
import com.android.miaochuan.util.UserInfoHelper;
import com.android.miaochuan.util.UserPrefs;
import com.umeng.analytics.MobclickAgent;
import com.pelvodex.dwon.model.DownloadBean;
import com.pelvodex.dwon.task.DownloadTask;
import com.pelvodex.dwon.util.StoragePaths;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen and launcher: the friend toolbar, and the five pages (app, movie, image, file,
 * history) hosted as child activities in the ViewPager. It starts the background services and
 * receives the app-wide broadcasts; the other screens reach it through the static fields.
 */
public class MuenActivity extends MCBaseActivity implements View.OnClickListener {

	/** 当前连接的好友，null表示未连接 */
	public static UdpVo targetUser = null;
	/** 拖动发送时图标飞向的位置（好友头像），由LogoPositionTask设置 */
	static float animTargetX = 0;
	static float animTargetY = 0;
	/** 页面中有图标被按住或正在飞行，此时ViewPager不翻页 */
	static boolean isAnimating = false;
	/** 当前页面：0应用 1影音 2图片 3文件 4历史 */
	static int currentView = 0;
	/**
	 * True while the main screen is in front. Cleared before another screen of the app opens, so
	 * onStop posts the background notification only when the user left the app.
	 */
	static boolean visible = false;
	/**
	 * Set in onCreate; every static helper that posts to it throws NullPointerException before
	 * then.
	 */
	static Handler handler = null;
	/** 本机是否建立了热点 */
	static boolean isHost = false;
	/**
	 * Static views outlive the activity instance; they point into the last layout that was
	 * created.
	 */
	static ImageView scanIcon = null;
	static AnimationDrawable scanAnimation = null;

	ViewPager viewPager = null;
	TextView nameView = null;
	CustomDialog tipDialog = null;
	SharedPreferences preferences = null;

	private LocalActivityManager activityManager = null;
	private MainBroadcastReceiver receiver = null;
	private View waitConnectLayout = null;
	private Button inviteButton = null;
	private Button cancelButton = null;
	private View clientLayout = null;
	private ImageView clientLogo = null;
	private View messageSign = null;
	private ImageButton userLogo = null;
	private Button[] tabs = null;
	private PopupWindow menuPopup = null;
	private boolean unread = false;
	private int transferState = 0;
	/**
	 * The three request codes must stay distinct; onActivityResult tells the results apart only by
	 * them.
	 */
	private int friendsRequestCode = 20120706;
	private int userInfoRequestCode = 2012727;
	private int guideRequestCode = 2012725;

	/**
	 * Both arrays follow tab order: 0 app, 1 movie, 2 image, 3 file, 4 history.
	 */
	private static final int[] tabOn = { R.drawable.mc_muen_app_on, R.drawable.mc_muen_movie_on,
			R.drawable.mc_muen_image_on, R.drawable.mc_muen_file_on, R.drawable.mc_muen_history_on };
	private static final int[] tabOff = { R.drawable.mc_muen_app_off, R.drawable.mc_muen_movie_off,
			R.drawable.mc_muen_image_off, R.drawable.mc_muen_file_off, R.drawable.mc_muen_history_off };
	/**
	 * transferState indexes this array, so it must stay within 0 to 2.
	 */
	private static final int[] transferStates = { R.drawable.mc_data_transmission_state_0,
			R.drawable.mc_data_transmission_state_1, R.drawable.mc_data_transmission_state_2 };

	/**
	 * Needs activityManager and handler; onCreate creates both.
	 */
	void initViews() {
		waitConnectLayout = findViewById(R.id.muen_wait_connect_layout);
		inviteButton = (Button) findViewById(R.id.muen_invite_friends);
		cancelButton = (Button) findViewById(R.id.muen_cancle_connect);
		clientLayout = findViewById(R.id.muen_client_layout);
		clientLogo = (ImageView) findViewById(R.id.muen_client_logo);
		scanIcon = (ImageView) findViewById(R.id.muen_data_transmission_state);
		nameView = (TextView) findViewById(R.id.muen_client_name);
		messageSign = findViewById(R.id.muen_user_mess_sign);
		userLogo = (ImageButton) findViewById(R.id.muen_logo);
		tabs = new Button[] { (Button) findViewById(R.id.muen_app), (Button) findViewById(R.id.muen_movie),
				(Button) findViewById(R.id.muen_image), (Button) findViewById(R.id.muen_file),
				(Button) findViewById(R.id.muen_history) };

		// 五个页面作为子Activity启动，其窗口作为ViewPager的页面
		List pages = new ArrayList();
		// Page order must match the tab order and the currentView numbers; onKeyDown treats page 3
		// as the file page.
		pages.add(activityManager.startActivity("app", new Intent(this, MainAppActivity.class)).getDecorView());
		pages.add(activityManager.startActivity("movie", new Intent(this, MainMovieActivity.class)).getDecorView());
		pages.add(activityManager.startActivity("image", new Intent(this, MainImageActivity.class)).getDecorView());
		pages.add(activityManager.startActivity("file", new Intent(this, MainFileActivity.class)).getDecorView());
		pages.add(activityManager.startActivity("history", new Intent(this, MainHistoryActivity.class)).getDecorView());
		viewPager = (ViewPager) findViewById(R.id.vPager);
		viewPager.setAdapter(new ImagePagerAdapter(pages));
		// ImagePagerAdapter removes a page that leaves the window; all five stay attached.
		viewPager.setOffscreenPageLimit(4);
		// Sets the tab icons for page 0 directly, since no page change is reported for the first
		// page.
		onPageChanged(0);

		// Posted because the toolbar has no height before layout.
		handler.post(new LogoPositionTask(this));
	}

	void initData() {
		preferences = UserPrefs.getPreferences(this);

		// Screen size is stored in AppConfig for the other screens.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		AppConfig.screenWidth = metrics.widthPixels;
		AppConfig.screenHeight = metrics.heightPixels;

		loadUserLogo();
		updateView();

		// 当前版本第一次运行时显示引导页，GuideActivity结束时写入该标记（最后一页返回RESULT_OK，返回键不带结果）
		String versionName = null;
		// If the lookup fails, versionName stays null.
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			logError(e);
		}
		// The key is the version plus "first"; for example, "2.1" gives "2.1first". A failed
		// lookup gives "nullfirst".
		if (preferences.getBoolean(versionName + "first", true)) {
			// Cleared first, so onStop, which runs when the guide covers this screen, posts no
			// background notification.
			visible = false;
			startActivityForResult(new Intent(this, GuideActivity.class), guideRequestCode);
		}
	}

	void initListeners() {
		// Each tab listener keeps its index i, the page it opens.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(new PageTabClickListener(this, i));
		}
		viewPager.setOnPageChangeListener(new MuenPageChangeListener(this));
		viewPager.setOnTouchListener(new TouchDispatcher(this));

		findViewById(R.id.muen_square).setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		clientLayout.setOnClickListener(this);
		messageSign.setOnClickListener(this);
		userLogo.setOnClickListener(this);
	}

	/**
	 * Starts the network engine: the UDP sender and receiver, the TCP server, the request
	 * handlers, the keep-alive and the update check.
	 */
	void initServices() {
		DispatchManager.getInstance().start();
		TaskManager taskManager = TaskManager.getInstance(this);
		taskManager.startReceiver();
		taskManager.startAcceptor(new PortErrorListener(this));
		taskManager.startConnect(this, new ChatConnectionListener(this));
		taskManager.startReport(this, new TcpListenerAdapter(this));
		ConnectionManager.getInstance(this).startKeepAlive(this, new ConnectionEventListener(this));
		startService(new Intent(this, MCUpdateServer.class));
	}

	void registerReceivers() {
		receiver = new MainBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		// Only these actions reach MainBroadcastReceiver; a new broadcast must be added here too.
		filter.addAction("mmy_mc_msg_ex_need_send_message");
		filter.addAction("mmy_mc_exit");
		filter.addAction("mmy_mc_need_disconnect");
		filter.addAction("mmy_mc_goto_home");
		filter.addAction("mmy_mc_use_plugin");
		filter.addAction("mmy_mc_user_infor");
		filter.addAction("mmy_mc_check_update");
		registerReceiver(receiver, filter);
	}

	void stopServices() {
		TaskManager.getInstance(this).stopAll();
	}

	/**
	 * 页面切换：记录当前页并切换标签图标
	 */
	void onPageChanged(int position) {
		currentView = position;
		// Exactly one tab shows its "on" image; all the others are reset.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setBackgroundResource(i == position ? tabOn[i] : tabOff[i]);
		}
	}

	/**
	 * Hotspot created (message 1) or closed (message 0): the waiting bar follows the hotspot's
	 * real state.
	 */
	void refreshView() {
		// Reads the hotspot's real state instead of trusting isHost, which other code sets
		// directly.
		isHost = !ConnectionManager.getInstance(this).getStateChecker().isApClosed();
		updateView();
	}

	/**
	 * Redraws the toolbar: the connected friend, or the bar that invites a connection.
	 */
	void updateView() {
		// A connected friend wins over isHost: while targetUser is set, the hotspot bar stays
		// hidden.
		if (targetUser != null) {
			waitConnectLayout.setVisibility(View.GONE);
			clientLayout.setVisibility(View.VISIBLE);
			nameView.setText(targetUser.getName());
			showLogo(clientLogo, targetUser.getLogoData(), targetUser.getLogoState());
			// transferState picks 0, 1 or 2 from transferStates; any other value throws
			// ArrayIndexOutOfBoundsException.
			scanIcon.setBackgroundResource(transferStates[transferState]);
		} else {
			clientLayout.setVisibility(View.GONE);
			waitConnectLayout.setVisibility(View.VISIBLE);
			inviteButton.setText(isHost ? R.string.mc_muen_top_mess_2 : R.string.mc_muen_top_mess_1);
			cancelButton.setVisibility(isHost ? View.VISIBLE : View.GONE);
		}
		// The unread mark follows unread in both layouts.
		messageSign.setVisibility(unread ? View.VISIBLE : View.GONE);
	}

	/**
	 * Received picture bytes win; a null or empty array falls back to the built-in icon at
	 * logoState. Undecodable bytes give a null bitmap and an empty view. A bad index is only
	 * logged.
	 */
	private void showLogo(ImageView view, byte[] logo, int logoState) {
		try {
			if ((logo != null) && (logo.length > 0)) {
				view.setImageBitmap(BitmapFactory.decodeByteArray(logo, 0, logo.length));
			} else {
				view.setImageResource(AppConfig.iconIds[logoState]);
			}
		} catch (Exception e) {
			logError(e);
		}
	}

	/**
	 * Own avatar from the first row of the "user" table; an empty table is only logged.
	 */
	private void loadUserLogo() {
		try {
			// get(0) throws on an empty table; the catch logs it and keeps the current image.
			UserInfo userInfo = (UserInfo) DeviceStoreFactory.createStore(this, "user").list().get(0);
			showLogo(userLogo, userInfo.getLogoData(), userInfo.getLogoState());
		} catch (Exception e) {
			logError(e);
		}
	}

	/**
	 * 用户信息修改后更新本机头像：优先使用返回的图片，否则按logo_state取内置头像
	 */
	void updateUserInfo(Intent data) {
		// A missing or recycled bitmap falls back to logo_state, which defaults to 0.
		Bitmap bitmap = (Bitmap) data.getParcelableExtra("logo");
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			userLogo.setImageBitmap(bitmap);
		} else {
			userLogo.setImageResource(AppConfig.iconIds[data.getIntExtra("logo_state", 0)]);
		}
	}

	/**
	 * UI message for MainHandler, which switches on arg2; callable from any thread.
	 */
	void sendUiMessage(int code, Object obj) {
		sendUiMessageDelayed(code, obj, 0);
	}

	/**
	 * The code goes in arg2 and arg1 stays 0. The delay is in milliseconds, and 0 queues the
	 * message at once.
	 */
	void sendUiMessageDelayed(int code, Object obj, long delay) {
		Message message = handler.obtainMessage();
		message.arg2 = code;
		message.obj = obj;
		handler.sendMessageDelayed(message, delay);
	}

	/**
	 * Both post to the main handler, so they may be called from worker threads.
	 */
	void showTip(String text) {
		handler.post(new ShowTipTask(this, text));
	}

	void showMessage(String text) {
		handler.post(new ShowMessageTask(this, text));
	}

	/**
	 * Plays the transfer animation on the toolbar; TransferProgressTask calls it from its thread.
	 */
	static void refresh(Context context) {
		// context is not used; only the shared handler is.
		handler.post(new ScanAnimationStarter());
	}

	void setTransferState(int state) {
		// The state is stored before the message is queued, so the handler sees the new value.
		transferState = state;
		sendUiMessage(2, null);
	}

	/**
	 * The friend is connected: it becomes the target of every send and the toolbar shows it.
	 */
	static void sendConnectState(MuenActivity activity, int state, UdpVo peer) {
		// targetUser changes at once; the toolbar follows only when the handler runs the queued
		// state.
		targetUser = peer;
		activity.sendUiMessage(state, null);
	}

	/**
	 * The friend left or was disconnected; called from worker threads too.
	 */
	void updateConnectState(int state) {
		// Cleared at once; the toolbar follows when the message is handled.
		targetUser = null;
		sendUiMessage(state, null);
	}

	/**
	 * Trusted friends connect without asking: all of them when connect_ask is off, else those
	 * stored in the client or server table by an earlier connection.
	 */
	boolean isFriendActive(Context context, UdpVo peer) {
		// connect_ask defaults to true, so without the setting unknown friends are asked.
		if (!preferences.getBoolean("connect_ask", true)) {
			return true;
		}
		// Matching is by wifi mac only; a match in either the client or the server table counts.
		String[] args = { peer.getWifimc() };
		List clients = DeviceStoreFactory.createStore(context, "client").query("wifi_mac=?", args, null, null, null);
		List servers = DeviceStoreFactory.createStore(context, "server").query("wifi_mac=?", args, null, null, null);
		// A null list counts as no match.
		return ((clients != null) && (clients.size() > 0)) || ((servers != null) && (servers.size() > 0));
	}

	/**
	 * 连接请求：询问用户是否同意
	 */
	void askConnect(ConnectRequest request, UdpVo peer) {
		CustomDialog dialog = createTextDialog("连接请求", peer.getName() + " 请求与你连接，是否同意？");
		// The accept listener sets allowed, wakes the request thread and marks the peer connected.
		dialog.setFirstButton("同意", new MuenAcceptConnectClickListener(this, request, peer, dialog));
		dialog.setSecondButton("拒绝", new MuenRejectConnectClickListener(this, request, dialog));
		// The request thread waits for one of the two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 文件接收请求：询问用户是否接收
	 */
	void askReceiveFile(FileReceiveTask task, FileDataVo fileData) {
		// fileData must carry a sender, or building the text throws.
		CustomDialog dialog = createTextDialog("接收文件",
				fileData.getSender().getName() + " 要发送 " + fileData.getFileName() + " 给你，是否接收？");
		dialog.setFirstButton("接收", new MuenAcceptFileClickListener(this, task, dialog));
		dialog.setSecondButton("拒绝", new MuenRejectFileClickListener(this, task, dialog));
		// The receive thread waits for one of the two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}

	private CustomDialog createTextDialog(String title, String text) {
		TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.mc_dialog_mess_text, null);
		textView.setText(text);
		CustomDialog dialog = (CustomDialog) DialogFactory.createDialog(this, textView);
		dialog.setTitle(title);
		return dialog;
	}

	private void sendToFriend(UdpVo peer, String tag) {
		UdpVo vo = UserInfoHelper.buildDeviceInfo(this, tag);
		// Own device info with the given tag, addressed to the peer and queued for the dispatcher.
		vo.setInetAddress(peer.getInetAddress());
		DispatchManager.getInstance().getPeerQueue().offer(vo);
	}

	static void pokeFriend(MuenActivity activity, UdpVo peer) {
		activity.sendToFriend(peer, "mmy_udp_hi");
	}

	static void disconnectFriend(MuenActivity activity, UdpVo peer) {
		activity.sendToFriend(peer, "mmy_disconnect");
		// The goodbye is queued before the peer leaves the connection list.
		ConnectionManager.getInstance(activity).getConnections().remove(peer);
	}

	void disconnect() {
		// Without a friend, only a toast shows and nothing is sent.
		if (targetUser == null) {
			showToast("您还没连接，不需要断开");
			return;
		}
		disconnectFriend(this, targetUser);
		// Uses code 2 as connecting does; the difference is that targetUser is now null.
		updateConnectState(2);
	}

	/**
	 * 对好友说句话
	 */
	static void showCozeDialog(MuenActivity activity, UdpVo peer) {
		View view = LayoutInflater.from(activity).inflate(R.layout.mc_dialog_mess_edit, null);
		TextView textView = (TextView) view.findViewById(R.id.mc_dialog_text);
		EditText editText = (EditText) view.findViewById(R.id.mc_dialog_edit);
		textView.setText("对" + peer.getName() + "说：");
		CustomDialog dialog = (CustomDialog) DialogFactory.createDialog(activity, view);
		dialog.setTitle("说句话");
		dialog.setFirstButton("发送", new MuenSendChatClickListener(activity, editText, dialog, peer));
		dialog.setSecondButton("取消", new MuenDismissClickListener(activity, dialog));
		dialog.show();
	}

	/**
	 * Sends a chat message to the friend, stores it and shows it in the open chat screen.
	 */
	void sendChat(UdpVo peer, String text) {
		UdpVo vo = UserInfoHelper.buildUploadRequest(peer, this, "mmy_udp_coze", text);
		// Insert time is set before queueing and saving, so the queued, stored and broadcast
		// message all carry it.
		vo.getMsg().setInsertTime(System.currentTimeMillis());
		DispatchManager.getInstance().getPeerQueue().offer(vo);
		MessageStoreFactory.createStore(this).save(vo.getMsg());
		Intent intent = new Intent("mmy_mc_msg_ex_change");
		// The whole UdpVo goes as the "bean" extra and is read back with getSerializableExtra, so
		// it must stay Serializable.
		intent.putExtra("bean", vo);
		sendBroadcast(intent);
	}

	/**
	 * A chat message arrived (ConnectionWorker has stored it): the chat screen shows it and the
	 * toolbar marks it unread.
	 */
	void saveChatMessage(UdpVo peer) {
		// unread is set before the redraw message is queued, so the mark appears.
		unread = true;
		Intent intent = new Intent("mmy_mc_msg_ex_change");
		intent.putExtra("bean", peer);
		sendBroadcast(intent);
		sendUiMessage(2, null);
	}

	void vibrate() {
		// mess_shake defaults to true; each message vibrates for 500 ms.
		if (preferences.getBoolean("mess_shake", true)) {
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
		}
	}

	/**
	 * peer may be null when this is opened from the unread mark with no friend connected.
	 */
	static void openChat(MuenActivity activity, UdpVo peer) {
		// Cleared so onStop posts no notification; opening the chat also clears the unread mark.
		visible = false;
		activity.unread = false;
		activity.updateView();
		Intent intent = new Intent(activity, MsgExActivity.class);
		intent.putExtra("bean", peer);
		activity.startActivity(intent);
	}

	void openInvite() {
		visible = false;
		startActivity(new Intent(this, InviteFriendsActivity.class));
	}

	void openUserInfo() {
		visible = false;
		Intent intent = new Intent(this, SetUserInfoActivity.class);
		intent.putExtra("isUpdate", true);
		startActivityForResult(intent, userInfoRequestCode);
	}

	private void openConnectionFriends() {
		visible = false;
		// 关闭聊天、看图等界面
		sendBroadcast(new Intent("mmy_mc_open_conn_friends"));
		startActivityForResult(new Intent(this, ConnectionFriendsActivity.class), friendsRequestCode);
	}

	void openUrl(String url) {
		visible = false;
		// With no app for the link, startActivity throws; the error is only logged.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			logError(e);
		}
	}

	private void showFriendPopup(View anchor) {
		View view = LayoutInflater.from(this).inflate(R.layout.mc_client_muen, null);
		PopupWindow popupWindow = PopupHelper.showPopupAt(this, view, anchor, 0, 5);
		View hiView = view.findViewById(R.id.mc_client_hi);
		View cozeView = view.findViewById(R.id.mc_client_coze);
		View disconnectView = view.findViewById(R.id.mc_client_disconnect);
		// The listener gets targetUser as it is now; a later change does not reach a popup that is
		// already open.
		MuenFriendActionClickListener listener = new MuenFriendActionClickListener(this, hiView, targetUser, cozeView,
				disconnectView, popupWindow);
		hiView.setOnClickListener(listener);
		cozeView.setOnClickListener(listener);
		disconnectView.setOnClickListener(listener);
	}

	private void showUserPopup(View anchor) {
		View view = LayoutInflater.from(this).inflate(R.layout.mc_user_muen, null);
		PopupWindow popupWindow = PopupHelper.showPopupAt(this, view, anchor, 0, 5);
		View msgView = view.findViewById(R.id.mc_user_msg_ex);
		View inviteView = view.findViewById(R.id.mc_user_invite_friends);
		View infoView = view.findViewById(R.id.mc_user_update_infor);
		View disconnectView = view.findViewById(R.id.mc_user_disconnect);
		View exitView = view.findViewById(R.id.mc_user_exit);
		MuenUserActionClickListener listener = new MuenUserActionClickListener(this, msgView, targetUser, inviteView,
				infoView, disconnectView, exitView, popupWindow);
		msgView.setOnClickListener(listener);
		inviteView.setOnClickListener(listener);
		infoView.setOnClickListener(listener);
		disconnectView.setOnClickListener(listener);
		exitView.setOnClickListener(listener);
	}

	private void showMenu() {
		View view = LayoutInflater.from(this).inflate(R.layout.mc_menu, null);
		// menuPopup is kept so the next click can close it.
		menuPopup = PopupHelper.showPopupAt(this, view, findViewById(R.id.index_toolbar), 0, 0);
		// Every menu item goes to onClick, which closes the popup first.
		int[] ids = { R.id.home_square, R.id.home_barcode, R.id.home_user, R.id.home_seting, R.id.home_refresh,
				R.id.home_update, R.id.home_about, R.id.home_exit };
		for (int i = 0; i < ids.length; i++) {
			view.findViewById(ids[i]).setOnClickListener(this);
		}
	}

	private void showExitDialog() {
		CustomDialog dialog = createTextDialog("退出", "确定退出妙传吗？退出后将断开与好友的连接。");
		dialog.setFirstButton("退出", new ConfirmDialogClickListener(this, dialog));
		dialog.setSecondButton("取消", new CancelClickListener(this, dialog));
		dialog.show();
	}

	private void showAbout() {
		// Empty, not null, on failure, so the text never shows "null".
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			logError(e);
		}
		String text = getString(R.string.app_name) + " " + versionName + "\n无需网络和流量，与身边的好友互传应用、文件、图片和影音。";
		TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.mc_dialog_mess_text, null);
		textView.setText(text);
		textView.setOnLongClickListener(new ShowTextLongClickListener(this, text));
		CustomDialog dialog = (CustomDialog) DialogFactory.createDialog(this, textView);
		dialog.setTitle("关于");
		dialog.setFirstButton("访问官网", new OpenWebsiteClickListener(this, dialog));
		dialog.setSecondButton("关闭", new DismissClickListener(this, dialog));
		dialog.show();
	}

	/**
	 * Leaves the app running in the background, as the Home key does.
	 */
	void clearState() {
		// Only clears visible; showHome posts the notification itself, so onStop then posts no
		// second one.
		visible = false;
	}

	void showHome() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		showBackgroundNotification();
	}

	/**
	 * The same notification as ConnectionFriendsActivity's; tapping it brings the app back.
	 */
	private void showBackgroundNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.notification_icon, "云雀妙传，正在后台运行",
				System.currentTimeMillis());
		// Ongoing and not clearable; onResume cancels it by id 2012719.
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		// CLEAR_TOP returns to an existing ControlActivity instead of stacking a new one.
		Intent intent = new Intent(this, ControlActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 and flags 0, so an existing equal PendingIntent is reused.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
		notification.setLatestEventInfo(getApplicationContext(), "妙传闲置中", "点击运行", pendingIntent);
		notificationManager.notify(2012719, notification);
	}

	/**
	 * Market actions need the market app and a network: otherwise its download is offered.
	 */
	private void openMarket(DownloadCallback callback) {
		// The market counts as installed when PackageUtil finds it; otherwise type 1 offers its
		// download.
		if (PackageUtil.getInstance(this).getAppInfo(AppConfig.marketPackage) != null) {
			prepareNetwork(this, null, callback);
		} else {
			usePlugin(1);
		}
	}

	/**
	 * 插件：0条码扫描 1电子市场 5任务管理 需要下载；2、3、4在电子市场中打开对应功能
	 */
	void usePlugin(int type) {
		switch (type) {
		case 0:
			showPluginTip(createPlugin("条码扫描", AppConfig.zxingPackage), false);
			break;
		case 1:
			showPluginTip(createPlugin("电子市场", AppConfig.marketPackage), true);
			break;
		case 2:
			openMarket(new DeleteSystemAppCallback(this));
			break;
		case 3:
			openMarket(new MoveAppCallback(this));
			break;
		case 4:
			openMarket(new ManageAppCallback(this));
			break;
		case 5:
			showPluginTip(createPlugin("任务管理", AppConfig.taskManagerActivity), false);
			break;
		default:
			showTip("找不到对应的插件");
			break;
		}
	}

	private DownloadBean createPlugin(String title, String packageName) {
		DownloadBean plugin = new DownloadBean();
		// The package name also serves as the download id.
		plugin.setId(packageName);
		plugin.setTitle(title);
		plugin.setPackageName(packageName);
		plugin.setPostfix("apk");
		plugin.setSavePath(StoragePaths.DOWNLOAD_DIR);
		// The link is the package name plus ".apk" under one fixed host; for example, "a.b" ends
		// in "/a.b.apk".
		plugin.setLink("http://down.appmarket.example/" + packageName + ".apk");
		return plugin;
	}

	/**
	 * Asks before a plugin download, unless "不再提示" was checked before.
	 */
	private void showPluginTip(DownloadBean plugin, boolean openBrowser) {
		View view = LayoutInflater.from(this).inflate(R.layout.mc_dialog_mess_cb, null);
		((TextView) view.findViewById(R.id.show_message)).setText("使用该功能需要先下载插件“" + plugin.getTitle() + "”，是否现在下载？");
		((CheckBox) view.findViewById(R.id.not_prompt)).setOnCheckedChangeListener(new TipCheckListener(this, preferences));
		tipDialog = (CustomDialog) DialogFactory.createDialog(this, view);
		tipDialog.setTitle("下载插件");
		PluginDownloadClickListener listener = new PluginDownloadClickListener(this, plugin, openBrowser);
		tipDialog.setFirstButton("下载", listener);
		tipDialog.setSecondButton("取消", new TipDialogDismissClickListener(this));
		// isNeedTip defaults to true. Once it is false, the download starts at once through the
		// same listener with a null view.
		if (preferences.getBoolean("isNeedTip", true)) {
			tipDialog.show();
		} else {
			listener.onClick(null);
		}
	}

	/**
	 * Releases the hotspot and waits for another network before a download (WifiCheckTask).
	 */
	void prepareNetwork(Context context, DownloadBean plugin, DownloadCallback callback) {
		LoadingDialog dialog = DialogFactory.createLoadingDialog(this);
		dialog.setMessage("正在准备网络...");
		dialog.show();
		// The wait runs off the UI thread while the loading dialog shows.
		new Thread(new WifiCheckTask(this, context, dialog, callback, plugin)).start();
	}

	void downloadPlugin(DownloadBean plugin) {
		DownloadTask task = new DownloadTask(this, R.drawable.icon);
		task.setListener(new MuenDownloadListener(this));
		task.setNotifyEnabled(true);
		task.execute(new DownloadBean[] { plugin });
	}

	private void createHotspot() {
		new HotspotSwitchTask(this, ConnectionManager.getInstance(this).getStateChecker(), true, null,
				new HotspotCallback(this)).execute(new String[] { "" });
	}

	void exitApp() {
		LoadingDialog dialog = DialogFactory.createLoadingDialog(this);
		dialog.setMessage("正在退出...");
		dialog.show();
		// Disconnecting runs off the UI thread behind a loading dialog.
		new Thread(new DisconnectTask(this, ConnectionManager.getInstance(this).getStateChecker(), dialog)).start();
	}

	public void onClick(View view) {
		// Menu items also land here, so any open menu closes first.
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		switch (view.getId()) {
		case R.id.muen_square:
		case R.id.home_square:
			openMarket(new MarketSquareCallback(this));
			break;
		case R.id.muen_invite_friends:
			openConnectionFriends();
			break;
		case R.id.muen_cancle_connect:
			// 关闭本机热点
			new Thread(new ReleaseConnectionTask(this, ConnectionManager.getInstance(this).getStateChecker())).start();
			// isHost drops at once, before the release thread finishes, so the bar redraws without
			// the cancel button.
			isHost = false;
			updateView();
			break;
		case R.id.muen_client_layout:
			showFriendPopup(view);
			break;
		case R.id.muen_user_mess_sign:
			openChat(this, targetUser);
			break;
		case R.id.muen_logo:
			showUserPopup(view);
			break;
		case R.id.home_barcode:
			if (!PackageUtil.getInstance(this).launchApp(this, AppConfig.zxingPackage)) {
				usePlugin(0);
			}
			break;
		case R.id.home_user:
			openUserInfo();
			break;
		case R.id.home_seting:
			visible = false;
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.home_refresh:
			sendBroadcast(new Intent("mmy_mc_home_refresh"));
			break;
		case R.id.home_update:
			// type 1: check now, regardless of the last check time
			Intent intent = new Intent(this, MCUpdateServer.class);
			intent.putExtra("type", 1);
			startService(intent);
			break;
		case R.id.home_about:
			showAbout();
			break;
		case R.id.home_exit:
			showExitDialog();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any result, a cancel included, while this device was host.
		if ((requestCode == friendsRequestCode) && isHost) {
			// 朋友连接界面会关闭热点，返回后按热点的实际状态重画
			new ToConnectionFriendsCallback(this).onCompleted();
		}
		if ((requestCode == friendsRequestCode) && (resultCode == RESULT_OK) && (data != null)) {
			// init_type 2: create a hotspot; otherwise the bean is the friend just connected
			if (data.getIntExtra("init_type", 0) == 2) {
				createHotspot();
			} else {
				UdpVo bean = (UdpVo) data.getSerializableExtra("bean");
				// A result without a bean changes nothing.
				if (bean != null) {
					sendConnectState(this, 2, bean);
				}
			}
		} else if ((requestCode == userInfoRequestCode) && (data != null)) {
			updateUserInfo(data);
		} else if (requestCode == guideRequestCode) {
			// 引导结束后还没有用户信息时，先填写昵称和头像（不带isUpdate）
			List users = DeviceStoreFactory.createStore(this, "user").list();
			// Reached on any end of the guide, the back key included.
			if ((users == null) || (users.size() == 0)) {
				visible = false;
				startActivityForResult(new Intent(this, SetUserInfoActivity.class), userInfoRequestCode);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mc_muen_activity);
		// singleMode false keeps all five page activities running at once.
		activityManager = new LocalActivityManager(this, false);
		activityManager.dispatchCreate(savedInstanceState);
		// The handler must exist before InitTask runs and before any static helper posts.
		handler = new MainHandler(this, getMainLooper());
		// Setup is posted instead of run here, so it happens after onCreate returns.
		handler.post(new InitTask(this));
	}

	@Override
	protected void onDestroy() {
		// receiver stays null if registration never ran, and unregistering is then skipped.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		stopServices();
		// The child pages are destroyed after the services stop.
		activityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	/**
	 * Back goes up a folder on the file page (FileBackReceiver) and leaves to the home screen
	 * elsewhere; Menu opens the menu. The pages leave their keys to this activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentView == 3) {
				sendBroadcast(new Intent("mmy_mc_file_back"));
			} else {
				clearState();
				showHome();
			}
			// Back never finishes this activity; the app keeps running.
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityManager.dispatchPause(isFinishing());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Coming back shows this screen, so the background notification is removed by its id.
		visible = true;
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2012719);
		super.onResume();
		activityManager.dispatchResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		// Reaches here still true only when no screen of the app cleared it first, such as after
		// the Home key.
		if (visible) {
			showBackgroundNotification();
		}
		activityManager.dispatchStop();
		super.onStop();
	}
}
