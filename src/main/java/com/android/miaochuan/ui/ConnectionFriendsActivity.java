/*
 * Shows nearby devices, found either as Wi-Fi hotspots in a scan or as LAN peers over UDP, as
 * pages of six grid cells the user can tap to connect. onCreate runs initialize, which sets up
 * managers, a listener thread, views, receivers and a 4-second refresh timer. Refresh results
 * reach mergeDevices, which turns both sources into ConnFriendsBean items, ages out devices that
 * stopped appearing and redraws through showDevices. Two flags are shared across lifecycle
 * callbacks: finishing guards a single result, and leavingApp decides whether onStop posts the
 * idle notification that onResume cancels.
 */
package com.android.miaochuan.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.bussiness.hotspot.ConnectionManager;
import com.android.miaochuan.bussiness.hotspot.state.ApStateChecker;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.ui.adapter.ImageListAdapter;
import com.android.miaochuan.ui.adapter.ImagePagerAdapter;
import com.android.miaochuan.listener.ConnFriendsBean;
import com.android.miaochuan.ui.hotspot.ConnectTask;
import com.android.miaochuan.ui.hotspot.WifiScanTask;
import com.android.miaochuan.ui.imageloader.ActivityStack;
import com.android.miaochuan.ui.imageloader.BitmapCache;
import com.android.miaochuan.ui.imageloader.DialogFactory;
import com.android.miaochuan.ui.imageloader.PopupHelper;
import com.android.miaochuan.ui.view.CustomDialog;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.DeviceStore;
import com.android.miaochuan.util.NameUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class ConnectionFriendsActivity extends MCBaseActivity implements View.OnClickListener {

	/**
	 * Built on the main looper in initManagers; postDevices relies on it so device lists are drawn
	 * on the UI thread.
	 */
	ActivityHandler handler = null;
	private ConnectionReceiver receiver = null;
	private LayoutInflater inflater = null;
	ConnectionManager connectionManager = null;

	private RelativeLayout moreLayout = null;
	private ImageView avatarView = null;
	private ImageView backView = null;

	private DisplayMetrics metrics = null;
	private TextView wifiName = null;

	private Button inviteBtn = null;
	private Button refreshBtn = null;

	private ImagePagerAdapter pagerAdapter = null;

	private List pageViews;
	private ViewPager viewPager = null;

	private LinearLayout indicator = null;

	int currentIndex = 0;

	public RelativeLayout emptyLayout = null;

	private Button shareBtn = null;
	private Button localWifiBtn = null;
	private Button inactiveBtn = null;

	private int maxDeviceNum = 15;
	/**
	 * Grid cells per page; showDevices splits the device list into pages of this size.
	 */
	private int perNum = 6;
	/**
	 * Request code for SetUserInfoActivity; onActivityResult only updates the avatar when the
	 * returned request matches it.
	 */
	private int requestCode = 20120707;

	/**
	 * Set by the first finishWithResult call so later calls do nothing; onStart clears it.
	 */
	private boolean finishing = false;
	/**
	 * True while leaving for another screen of the app or closing; onStop skips the idle
	 * notification then, and onResume resets it to false.
	 */
	private boolean leavingApp = false;

	private CustomDialog dialog = null;

	/**
	 * Single Timer for the periodic refresh; finish cancels it, and a cancelled Timer cannot
	 * schedule again, so scheduleRefresh runs once per instance.
	 */
	private Timer refreshTimer = new Timer();

	/**
	 * Devices currently shown, kept across refreshes so missing ones can be counted before
	 * removal; null until the first non-empty merge.
	 */
	private List deviceList = null;
	private int count = 0;

	private AdapterView.OnItemClickListener itemClickListener = new com.android.miaochuan.ui.ConnectionFriendsItemClickListener(
			this);

	/**
	 * Runs FriendsRefreshTask first after 100 ms, then every 4000 ms, on the Timer's own
	 * background thread.
	 */
	private void scheduleRefresh() {
		refreshTimer.schedule(new com.android.miaochuan.ui.FriendsRefreshTask(this), 100L,
				4000L);
	}

	/**
	 * Inflates the user menu, shows it anchored to v, and gives all five items plus the popup
	 * window to one ConnectionFriendsClickListener that receives every item's clicks.
	 */
	private void showMorePopup(View v) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.mc_user_muen, null);
		PopupWindow popupWindow = PopupHelper.showPopupAt(this, view, v,
				0, 5);

		View messagesView = view
				.findViewById(R.id.mc_user_msg_ex);
		View inviteView = view
				.findViewById(R.id.mc_user_invite_friends);
		View userInfoView = view
				.findViewById(R.id.mc_user_update_infor);
		TextView disconnectView = (TextView) view.findViewById(R.id.mc_user_disconnect);
		disconnectView.setTextColor(getResources().getColor(R.color.gray));
		View exitView = view
				.findViewById(R.id.mc_user_exit);

		ConnectionFriendsClickListener listener = new ConnectionFriendsClickListener(
				this, messagesView, inviteView, userInfoView,
				disconnectView, exitView, popupWindow);

		messagesView.setOnClickListener(listener);
		inviteView.setOnClickListener(listener);
		userInfoView.setOnClickListener(listener);
		disconnectView.setOnClickListener(listener);
		exitView.setOnClickListener(listener);
	}

	/**
	 * Returns RESULT_OK with the chosen bean to the caller and closes; the lock on this together
	 * with finishing means that if two callers race, only the first builds a result. init_type is
	 * added only for initType 1.
	 */
	void finishWithResult(UdpVo bean, int initType) {
		synchronized (this) {
			if (!finishing) {
				finishing = true;

				Intent intent = new Intent();
				intent.putExtra("bean", bean);

				switch (initType) {
				case 1:
					intent.putExtra("init_type", 1);
					break;
				case 2:
				}
				// Marks the exit as deliberate so onStop does not post the idle notification.
				leavingApp = true;
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * Connects to the tapped device on a background ConnectTask, given a FriendsEventListener
	 * bound to this activity.
	 */
	void startConnect(ConnFriendsBean bean) {
		ConnectTask task = new ConnectTask(
				this, bean,
				new com.android.miaochuan.ui.FriendsEventListener(this));
		task.execute(new Void[0]);
	}

	/**
	 * Rebuilds all pages from scratch: old page views and indicator dots are dropped and a fresh
	 * ImagePagerAdapter is set. Null or empty input shows emptyLayout and hides the pager instead.
	 */
	private void showDevices(List devices) {
		pageViews.clear();
		indicator.removeAllViews();

		if ((devices != null) && (devices.size() > 0)) {
			this.emptyLayout.setVisibility(View.GONE);
			this.viewPager.setVisibility(View.VISIBLE);

			int deviceCount = devices.size();
			// Ceiling division: 14 devices at six per page give 14 / 6 = 2 plus a remainder of 2,
			// so 3 pages holding 6, 6 and 2.
			int pageCount = deviceCount / perNum;

			if (deviceCount % perNum > 0) {
				pageCount++;
			}

			for (int i = 0; i < pageCount; i++) {
				LinearLayout layout = new LinearLayout(this);

				GridView gridView = (GridView) this.inflater
						.inflate(
								R.layout.mc_cf_grid_view, null);

				List pageDevices = new ArrayList();

				// Takes items perNum*i up to perNum*i+5, stopping early at the end of the list on
				// the last page.
				for (int j = 0; (j < this.perNum) && (perNum * i + j < deviceCount); j++) {
					pageDevices.add((ConnFriendsBean) devices.get(perNum * i
							+ j));
				}

				gridView.setAdapter(new ImageListAdapter(this, pageDevices));
				gridView.setOnItemClickListener(this.itemClickListener);
				layout.setGravity(Gravity.CENTER);
				layout.addView(gridView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				pageViews.add(layout);
			}

			int n = pageViews.size();

			// Dots are only added for more than one page; updateIndicator likewise ignores a
			// single child.
			if (n > 1) {
				for (int j = 0; j < n; j++) {
					ImageView dotView = new ImageView(this);
					dotView.setImageResource(R.drawable.mc_cf_item_unselect);
					indicator.addView(dotView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
			}

			if (pagerAdapter != null) {
				pagerAdapter = null;
			}

			pagerAdapter = new ImagePagerAdapter(pageViews);
			this.viewPager.setAdapter(pagerAdapter);
			// Keeps the selection in range after the list shrinks: with currentIndex 2 and 7
			// devices there are 2 pages, so page 1 is selected and its dot highlighted.
			if (this.currentIndex >= pageCount) {
				int j = pageCount - 1;
				if (j <= 0) {
					j = 0;
				}

				this.viewPager.setCurrentItem(j);
				updateIndicator(j);
			} else {
				updateIndicator(this.currentIndex);
			}

			pagerAdapter.notifyDataSetChanged();
		} else {
			this.emptyLayout.setVisibility(View.VISIBLE);
			this.viewPager.setVisibility(View.GONE);
		}
	}

	void postDevices(List hotspot, List lan) {
		handler.post(new com.android.miaochuan.ui.DeviceListUpdater(this,
				hotspot, lan));
	}

	/**
	 * Order matters: initManagers provides handler, connectionManager and inflater used later;
	 * initViewPager must create pageViews and indicator before showDevices; views must be found
	 * before setClickListeners and loadUserAvatar; the receiver and timer start last, once every
	 * view is bound.
	 */
	private void initialize() {
		initManagers();

		startListening();

		initScreenMetrics();

		findHeaderViews();

		findButtons();

		initViewPager();

		List devices = new ArrayList();

		for (int i = 0; i < 2; i++) {
			ConnFriendsBean bean = new ConnFriendsBean();
			bean.setName("测试");
			devices.add(bean);
		}

		showDevices(devices);
		
		// The empty view is then forced visible and the pager hidden, whatever showDevices set,
		// until a refresh redraws the list.
		emptyLayout.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.GONE);

		setClickListeners();
		loadUserAvatar();

		registerReceivers();
		scheduleRefresh();
	}

	/**
	 * Highlights the dot at position and clears the rest; does nothing with zero or one dot,
	 * matching showDevices, which only adds dots for two or more pages.
	 */
	void updateIndicator(int position) {
		int n = indicator.getChildCount();

		if (n > 1) {
			for (int i = 0; i < n; i++) {
				ImageView dotView = (ImageView) this.indicator
						.getChildAt(i);
				if (i == position) {
					dotView.setImageResource(R.drawable.mc_cf_item_select);
				} else {
					dotView.setImageResource(R.drawable.mc_cf_item_unselect);
				}
			}
		}
	}

	/**
	 * Builds one list from Wi-Fi scan results (type 1) and UDP peers (type 2), saves it through
	 * DeviceStore, folds it into deviceList with miss counting, then redraws.
	 */
	final void mergeDevices(List sr, List udp) {
		List merged = new ArrayList();

		if ((sr != null) && (sr.size() > 0)) {
			for (ScanResult result : (List<ScanResult>) sr) {
				ConnFriendsBean bean = new ConnFriendsBean();
				String ssid = result.SSID;
				if (ssid == null) {
					continue;
				}
				// The SSID is read as a prefix the length of AppConfig.brand, the device name up
				// to the last underscore, and a logo digit as the final character; the prefix text
				// itself is not compared. With a three-character brand, XYZbob_2 gives name bob
				// and logo state 2.
				int separator = ssid.lastIndexOf("_");
				// Skips SSIDs with no underscore (-1) or one inside the prefix, where the
				// substring below would throw.
				if (separator < AppConfig.brand.length()) {
					continue;
				}
				String deviceName = ssid.substring(AppConfig.brand.length(),
						separator);
				String imageState = ssid.substring(ssid.length() - 1);
				// A non-digit last character, or a digit past the end of AppConfig.iconIds, drops
				// the result so iconIds is never indexed out of range by it.
				int logoState;
				try {
					logoState = Integer.parseInt(imageState);
				} catch (NumberFormatException e) {
					continue;
				}
				if (logoState < 0 || logoState >= AppConfig.iconIds.length) {
					continue;
				}
				String userName = NameUtils.decode(deviceName);
				bean.setType(1);
				bean.setSsid(result.SSID);
				bean.setDeviceName(deviceName);
				bean.setName(userName);
				bean.setLogoState(logoState);
				bean.setScanResult(result);
				merged.add(bean);
			}
		}

		if ((udp != null) && (udp.size() > 0)) {
			for (UdpVo udpVo : (List<UdpVo>) udp) {
				ConnFriendsBean lanFriendsBean = new ConnFriendsBean();
				lanFriendsBean.setName(udpVo.getName());
				lanFriendsBean.setLogoState(udpVo.getLogoState());
				lanFriendsBean.setType(2);
				lanFriendsBean.setIp(udpVo.getInetAddress());
				lanFriendsBean.setUdpVo(udpVo);
				merged.add(lanFriendsBean);
			}
		}

		// The raw merged list is saved before aging, so it holds only what this refresh found.
		DeviceStore.save(merged);

		// Known entries get their miss counts updated from merged, and devices not listed yet are
		// added.
		if ((merged != null) && (merged.size() > 0)) {
			if ((deviceList != null) && (deviceList.size() > 0)) {
				// Count how many refreshes in a row a known device was missing
				for (ConnFriendsBean known : (List<ConnFriendsBean>) deviceList) {
					boolean exist = false;
					Iterator mIterator = merged.iterator();
					while (mIterator.hasNext()) {
						// Matching uses ConnFriendsBean.equals, the same test contains applies
						// below.
						if (known.equals((ConnFriendsBean) mIterator.next())) {
							exist = true;
							break;
						}
					}

					// A sighting resets the count; a device absent from three refreshes in a row
					// reaches 3 and is removed by the loop below on that third refresh.
					if (!exist) {
						known.setMissCount(1 + known.getMissCount());
					} else {
						known.setMissCount(0);
					}
				}

				Iterator dIterator = deviceList.iterator();
				while (dIterator.hasNext()) {
					if (((ConnFriendsBean) dIterator.next()).getMissCount() >= 3) {
						dIterator.remove();
					}
				}
			} else {
				deviceList = new ArrayList();
			}

			// Only beans not already present are appended, so for a device seen again the older
			// object in deviceList stays and the new bean's fields are not copied in.
			for (Object bean : merged) {
				if (!deviceList.contains(bean)) {
					deviceList.add(bean);
				}
			}
		} else if ((deviceList != null) && (deviceList.size() > 0)) {
			// An empty refresh ages every known device; here the count is checked before it is
			// incremented, so a device reaching 3 is removed on the following refresh rather than
			// the same one.
			Iterator dIterator = deviceList.iterator();
			while (dIterator.hasNext()) {
				ConnFriendsBean known = (ConnFriendsBean) dIterator.next();
				if (known.getMissCount() >= 3) {
					dIterator.remove();
					continue;
				}
				known.setMissCount(known.getMissCount() + 1);
			}
		}

		// deviceList is still null when no device has ever been seen; showDevices then shows the
		// empty view.
		showDevices(deviceList);
	}

	/**
	 * Runs ListenRunnable on a new plain thread with the AP state checker from connectionManager,
	 * so initManagers must have run first.
	 */
	private void startListening() {
		ApStateChecker stateChecker = connectionManager.getStateChecker();
		ListenRunnable listenRunnable = new ListenRunnable(this,
				stateChecker);
		new Thread(listenRunnable).start();
	}

	/**
	 * Builds a one-button dialog saying userName rejected the connection; the button's listener is
	 * given the dialog itself.
	 */
	final void showRejectDialog(String userName) {
		TextView textView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.mc_dialog_mess_text, null);
		textView.setText(userName + "拒绝了您的连接，只有两个人连接上才可以互传内容。");

		CustomDialog rejectDialog = (CustomDialog) DialogFactory.createDialog(this, textView);
		
		rejectDialog.setTitle("对方拒绝了你的连接");
		rejectDialog.setFirstButton("知道了", new DismissRejectDialogClickListener(this, rejectDialog));
		rejectDialog.show();
	}

	/**
	 * Writes the screen size into static AppConfig fields, which GuideActivity reads for its
	 * gallery size.
	 */
	private void initScreenMetrics() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		AppConfig.screenWidth = metrics.widthPixels;
		AppConfig.screenHeight = metrics.heightPixels;
	}

	private void findHeaderViews() {
		backView = (ImageView) findViewById(R.id.muen_back);
		moreLayout = (RelativeLayout) findViewById(R.id.muen_user_layout);
		avatarView = (ImageView) findViewById(R.id.muen_user);
	}

	private void findButtons() {
		wifiName = (TextView) findViewById(R.id.wifi_name);
		inviteBtn = (Button) findViewById(R.id.invite_friend);
		refreshBtn = (Button) findViewById(R.id.connect_refresh);
		shareBtn = (Button) findViewById(R.id.create_wifi_ap);
		localWifiBtn = (Button) findViewById(R.id.connect_wifi_ap);
		inactiveBtn = (Button) findViewById(R.id.connect_text);
	}

	private void initManagers() {
		handler = new ActivityHandler(this, getMainLooper());
		connectionManager = ConnectionManager.getInstance(this);
		inflater = LayoutInflater.from(this);
	}

	/**
	 * Listens for the two app broadcasts, including mmy_mc_goto_home sent by
	 * InviteFriendsActivity, plus Wi-Fi state and connectivity changes; onDestroy unregisters the
	 * receiver.
	 */
	private void registerReceivers() {
		receiver = new ConnectionReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("mmy_mc_goto_home");
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("mmy_mc_close_connection_friends");
		registerReceiver(receiver, filter);
	}

	/**
	 * Uses the first stored user: logo bytes are decoded, cached under the Wi-Fi MAC and shown,
	 * otherwise the built-in icon for the stored logo state. Any failure, such as an empty store,
	 * is only logged and leaves the avatar view unchanged.
	 */
	private void loadUserAvatar() {
		try {
			UserInfo userInfo = (UserInfo) DeviceStoreFactory
					.createStore(this, "user").list().get(0);
			byte[] logoBytes = userInfo.getLogoData();

			if ((logoBytes != null) && (logoBytes.length > 0)) {
				Bitmap bitmap = BitmapCache.getInstance().decodeAndCache(
						userInfo.getWifiMac(), logoBytes);
				avatarView.setImageBitmap(bitmap);
			} else if (userInfo != null) {
				int logoState = userInfo.getLogoState();
				avatarView.setImageResource(AppConfig.iconIds[logoState]);
			}
		} catch (Exception e) {
			logError(e);
		}
	}

	/**
	 * Called from onResume, so the label follows changes made in Wi-Fi settings.
	 */
	final void updateWifiName() {
		WifiInfo wifiInfo = ((WifiManager) getSystemService(WIFI_SERVICE))
				.getConnectionInfo();
		if ((wifiInfo != null) && (wifiInfo.getSSID() != null)) {
			wifiName.setText(wifiInfo.getSSID());
		} else {
			wifiName.setText("没有连接到任何WIFI");
		}
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		emptyLayout = (RelativeLayout) findViewById(R.id.mc_cf_not_data_text);
		indicator = (LinearLayout) findViewById(R.id.view_page_sign_layout);

		pageViews = new ArrayList();

		viewPager.setOnPageChangeListener(new ConnectionFriendsPageChangeListener(this));

		// No adapter until the first showDevices call.
		viewPager.setAdapter(null);
	}

	private void setClickListeners() {
		wifiName.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		inviteBtn.setOnClickListener(this);
		refreshBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		localWifiBtn.setOnClickListener(this);
		inactiveBtn.setOnClickListener(this);
		backView.setOnClickListener(this);
	}

	/**
	 * Starts a WifiScanTask reporting to FriendsListCallback, with an empty string as its only
	 * argument.
	 */
	private void searchDevices() {
		new WifiScanTask(this, new FriendsListCallback(this))
				.execute(new String[] { "" });
	}

	private void openWifiSettings() {
		startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}

	/**
	 * Each of these three openers sets leavingApp before starting another screen, so onStop does
	 * not post the idle notification.
	 */
	final void openMessages() {
		leavingApp = true;
		Intent intent = new Intent(this, MsgExActivity.class);
		intent.putExtra("bean", (Serializable) null);
		startActivity(intent);
	}

	final void openInvite() {
		leavingApp = true;
		startActivity(new Intent(this, InviteFriendsActivity.class));
	}

	/**
	 * Opened for a result; onActivityResult reads the new logo back by matching requestCode.
	 */
	final void openUserInfo() {
		leavingApp = true;
		Intent intent = new Intent(this, SetUserInfoActivity.class);
		intent.putExtra("isUpdate", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Sends the user to the launcher home screen; leavingApp is not set, so the following onStop
	 * posts the idle notification.
	 */
	final void goHome() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	/**
	 * Posts the idle notification under id 2012719, the same id cancelNotification clears here and
	 * in the other screens; tapping it opens ControlActivity with CLEAR_TOP.
	 */
	final void showBackgroundNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.notification_icon,
				"云雀妙传，正在后台运行", System.currentTimeMillis());

		notification.flags = 18;

		Intent intent = new Intent(this, ControlActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent, 0);

		notification.setLatestEventInfo(getApplicationContext(), "妙传闲置中",
				"点击运行", pendingIntent);
		notificationManager.notify(2012719, notification);
	}

	private void cancelNotification() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(2012719);
	}

	/**
	 * Every exit path, including back, cancels the refresh timer so FriendsRefreshTask stops
	 * firing.
	 */
	public void finish() {
		leavingApp = true;
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}

		super.finish();
	}

	/**
	 * Prefers a returned bitmap; with none, or a recycled one, it uses the icon for logo_state,
	 * which defaults to 0. A null data intent leaves the avatar as is.
	 */
	protected void onActivityResult(int request, int code, Intent data) {
		if (request == requestCode) {
			logMessage("更新用户头像 " + data);
			if (data != null) {
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("logo");
				if ((bitmap != null) && (!bitmap.isRecycled())) {
					avatarView.setImageBitmap(bitmap);
				} else {
					int logoState = data.getIntExtra("logo_state", 0);
					avatarView.setImageResource(AppConfig.iconIds[logoState]);
				}
			}
		}
		super.onActivityResult(request, code, data);
	}

	public void onClick(View view) {
		if (moreLayout == view) {
			showMorePopup(view);
		} else if (backView == view)
			finish();
		else if (inviteBtn == view) {
			leavingApp = true;
			openInvite();
		} else if (refreshBtn == view) {
			searchDevices();
			MobclickAgent.onEvent(this, "connect_refresh");
		} else if (shareBtn == view) {
			// Create-hotspot choice: returns init_type 2 and no bean to the caller.
			Intent intent = new Intent();
			intent.putExtra("init_type", 2);
			setResult(RESULT_OK, intent);
			MobclickAgent.onEvent(this, "connect_create_wifiap");
			finish();
			leavingApp = true;
		} else if (localWifiBtn == view) {
			openWifiSettings();
			MobclickAgent.onEvent(this, "connect_connect_local_wifi");
		} else if (inactiveBtn == view) {
		} else if (wifiName == view){
			openWifiSettings();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mc_connection_friends_main);

		// Registered in ActivityStack here and removed in onDestroy.
		ActivityStack.getInstance().push(this);
		initialize();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	protected void onDestroy() {
		ActivityStack.getInstance().remove(this);
		// Recycles every cached bitmap, including the avatar decoded through BitmapCache.
		BitmapCache.getInstance().recycleAll();
		unregisterReceiver(receiver);
		logMessage("连接页面关闭");
		super.onDestroy();
	}

	/**
	 * Any key marks leavingApp, but only back finishes; returning false reports the key as
	 * unhandled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		leavingApp = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return false;
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		// Reset on each return so a later stop without in-app navigation posts the notification
		// again; any notification already posted is cancelled below.
		leavingApp = false;
		updateWifiName();

		cancelNotification();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onStart() {
		// Lets finishWithResult act again after the screen restarts.
		finishing = false;
		super.onStart();
	}

	protected void onStop() {
		// Only a stop without deliberate navigation, such as after goHome, posts the notification.
		if (!leavingApp) {
			showBackgroundNotification();
		}
		super.onStop();
	}
}
