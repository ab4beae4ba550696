package com.android.miaochuan.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.bussiness.hotspot.ConnectionManager;
import com.android.miaochuan.bussiness.service.MCUpdateServer;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.ui.imageloader.ActivityStack;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.UserPrefs;
import com.example.server.UpdateServer;
import com.pelvodex.dwon.model.DownloadBean;
import com.pelvodex.dwon.util.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The main screen from its launcher start: pages, keys, menus, popups, the friends screen's
 * result, the app-wide broadcasts, plugins and exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class MuenActivityTest {

	private ActivityController<MuenActivity> controller;
	private MuenActivity activity;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		// Keeps the app's broadcasts on loopback.
		AppConfig.broadcastAddress = "127.0.0.1";
		MuenActivity.targetUser = null;
		// These statics outlive a test; left set, they would change which bar and popups show.
		MuenActivity.isHost = false;
	}

	@After
	public void stop() {
		// The exit test finishes the screen itself, so tearing it down again is skipped.
		if ((controller != null) && !activity.isFinishing()) {
			controller.pause().stop().destroy();
		}
	}

	/** A user who has seen this version's guide starts the main screen. */
	private void start() {
		UserInfo me = new UserInfo();
		me.setUserName("阿明");
		me.setWifiMac("02:00:00:00:00:00");
		DeviceStoreFactory.createStore(context, "user").save(me);
		UserPrefs.getPreferences(context).edit().putBoolean("1.0first", false).commit();
		controller = Robolectric.buildActivity(MuenActivity.class).setup();
		activity = controller.get();
		// Runs what setup posted before any view is checked.
		idle(0);
	}

	static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// A 15 s bound. Each round moves the main clock 100 ms and sleeps 50 ms of real time, so
		// background threads also progress.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle(100);
			Thread.sleep(50);
		}
	}

	private View popupItem(int anchorId, int itemId) {
		activity.findViewById(anchorId).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(itemId);
	}

	private void menu(int itemId) {
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(itemId)
				.performClick();
	}

	private static int resId(View view) {
		// Tabs show their state through the background, so compare the resource it was made from.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private boolean sent(String action) {
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startHostsTheFivePagesAndTabsSwitchThem() {
		start();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(5, activity.viewPager.getAdapter().getCount());
		// Each page is a child activity whose overlay the pager's touch listener reaches.
		assertNotNull(MainAppActivity.animLayout);
		assertNotNull(MainMovieActivity.animLayout);
		assertNotNull(MainImageActivity.animLayout);
		assertNotNull(MainFileActivity.animLayout);
		assertNotNull(MainHistoryActivity.animLayout);
		assertTrue(((TextView) activity.findViewById(R.id.muen_invite_friends)).isShown());
		assertEquals(R.drawable.mc_muen_app_on, resId(activity.findViewById(R.id.muen_app)));

		activity.findViewById(R.id.muen_history).performClick();
		idle(100);
		// Index 4 is the history page, and the static currentView follows the pager.
		assertEquals(4, activity.viewPager.getCurrentItem());
		assertEquals(4, MuenActivity.currentView);
		assertEquals(R.drawable.mc_muen_history_on, resId(activity.findViewById(R.id.muen_history)));
		assertEquals(R.drawable.mc_muen_app_off, resId(activity.findViewById(R.id.muen_app)));
	}

	@Test
	public void backGoesUpOnTheFilePageAndHomeElsewhere() {
		start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.viewPager.setCurrentItem(3);
		idle(100);
		// On the file page (index 3) back is consumed and passed on as file_back.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(sent("mmy_mc_file_back"));

		activity.viewPager.setCurrentItem(0);
		idle(100);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// On any other page, back goes to the launcher and the screen does not finish.
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Going home leaves a notification, which is removed once the screen resumes.
		assertNotNull(shadowOf(manager).getNotification(2012719));
		controller.pause().resume();
		assertNull(shadowOf(manager).getNotification(2012719));
	}

	@Test
	public void menuRefreshesPagesAndChecksForUpdateNow() {
		start();
		// Drains a service started during setup, so the next one taken is the menu's.
		shadowOf(activity).getNextStartedService();
		menu(R.id.home_refresh);
		assertTrue(sent("mmy_mc_home_refresh"));
		menu(R.id.home_update);
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(MCUpdateServer.class.getName(), service.getComponent().getClassName());
		// type 1 marks a check the user asked for.
		assertEquals(1, service.getIntExtra("type", 0));
	}

	@Test
	public void friendsScreenResultShowsThePeer() throws Exception {
		start();
		activity.findViewById(R.id.muen_invite_friends).performClick();
		assertTrue(sent("mmy_mc_open_conn_friends"));
		IntentForResult friends = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ConnectionFriendsActivity.class.getName(), friends.intent.getComponent().getClassName());
		UdpVo peer = new UdpVo();
		peer.setName("小红");
		peer.setLogoState(2);
		peer.setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf(activity).receiveResult(friends.intent, Activity.RESULT_OK,
				new Intent().putExtra("bean", peer).putExtra("init_type", 1));
		// A result with init_type 1 and a bean connects to that peer.
		idle(0);
		assertEquals("小红", MuenActivity.targetUser.getName());
		assertTrue(activity.nameView.isShown());
		assertEquals("小红", activity.nameView.getText().toString());
		ImageView logo = (ImageView) activity.findViewById(R.id.muen_client_logo);
		assertEquals(AppConfig.iconIds[2], shadowOf(logo.getDrawable()).getCreatedFromResId());
	}

	/** The hotspot state that WifiManager's hidden getWifiApState reports (13 on, 11 off). */
	@Implements(WifiManager.class)
	public static class ShadowApWifiManager extends ShadowWifiManager {
		/**
		 * Static and shared; it starts off, and the test below sets it back to off.
		 */
		static int apState = 11;

		@Implementation
		protected int getWifiApState() {
			return apState;
		}
	}

	@Test
	@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowApWifiManager.class })
	public void friendsScreenClosesTheHotspotAndTheBarFollows() throws Exception {
		// The manager keeps the first context it saw, whose WifiManager has no such shadow.
		Field manager = ConnectionManager.class.getDeclaredField("instance");
		manager.setAccessible(true);
		manager.set(null, null);
		start();
		Button bar = (Button) activity.findViewById(R.id.muen_invite_friends);
		// The hotspot is on before the bar is tapped, so the create result ends in host mode.
		ShadowApWifiManager.apState = 13;
		bar.performClick();
		IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, new Intent().putExtra("init_type", 2));
		// Host mode is set off the main thread.
		waitFor(() -> MuenActivity.isHost);
		assertEquals("热点已建立，等待好友连接", bar.getText().toString());

		// Tapped while hosting, the bar opens the friends screen, which closes the hotspot to scan.
		bar.performClick();
		IntentForResult friends = shadowOf(activity).getNextStartedActivityForResult();
		// The friends screen has closed the hotspot by the time its result arrives.
		ShadowApWifiManager.apState = 11;
		// A cancelled result with the hotspot off drops host mode.
		shadowOf(activity).receiveResult(friends.intent, Activity.RESULT_CANCELED, null);
		idle(0);
		assertFalse(MuenActivity.isHost);
		assertEquals("点击连接好友", bar.getText().toString());
		assertFalse(activity.findViewById(R.id.muen_cancle_connect).isShown());
	}

	@Test
	public void userPopupOpensMessagesInviteAndProfile() {
		start();
		UdpVo peer = new UdpVo();
		peer.setName("小红");
		MuenActivity.targetUser = peer;
		popupItem(R.id.muen_logo, R.id.mc_user_msg_ex).performClick();
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(MsgExActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("小红", ((UdpVo) chat.getSerializableExtra("bean")).getName());

		popupItem(R.id.muen_logo, R.id.mc_user_invite_friends).performClick();
		assertEquals(InviteFriendsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		popupItem(R.id.muen_logo, R.id.mc_user_update_infor).performClick();
		IntentForResult info = shadowOf(activity).getNextStartedActivityForResult();
		assertTrue(info.intent.getBooleanExtra("isUpdate", false));
		// Leaving for an own screen posts no "running in background" notification.
		controller.pause().stop();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(manager).getNotification(2012719));
		controller.start().resume();
	}

	@Test
	public void broadcastsOfTheOtherScreensReachTheMainScreen() {
		start();
		// A logo change from another screen updates this screen's avatar.
		activity.sendBroadcast(new Intent("mmy_mc_user_infor").putExtra("logo_state", 4));
		idle(0);
		ImageView logo = (ImageView) activity.findViewById(R.id.muen_logo);
		assertEquals(AppConfig.iconIds[4], shadowOf(logo.getDrawable()).getCreatedFromResId());

		activity.sendBroadcast(new Intent("mmy_mc_need_disconnect"));
		idle(0);
		// With no peer connected, disconnect only shows a toast.
		assertTrue(ShadowToast.showedToast("您还没连接，不需要断开"));

		// Only a check the user asked for (check_type 1) is answered.
		activity.sendBroadcast(new Intent("mmy_mc_check_update").putExtra("check_type", 0).putExtra("type", 1));
		activity.sendBroadcast(new Intent("mmy_mc_check_update").putExtra("check_type", 1).putExtra("type", 2));
		idle(0);
		// The check_type 0 broadcast is ignored, so its answer never shows.
		assertFalse(ShadowToast.showedToast("该版本是最新的"));
		assertTrue(ShadowToast.showedToast("服务器返回的数据为空"));
		// type 5 with a link opens the update screen on that link.
		activity.sendBroadcast(new Intent("mmy_mc_check_update").putExtra("check_type", 1).putExtra("type", 5)
				.putExtra("link", "http://down.appmarket.example/5"));
		idle(0);
		Intent update = shadowOf(activity).getNextStartedActivity();
		assertEquals(UpdateMCActivity.class.getName(), update.getComponent().getClassName());
		assertEquals("http://down.appmarket.example/5", update.getStringExtra("link"));

		activity.sendBroadcast(new Intent("mmy_mc_goto_home"));
		idle(0);
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void pluginsAskBeforeDownloadingAndOpenTheMarket() throws Exception {
		// The plugin is served under its package name; the module checks an apk by its md5 or by parsing it.
		File apk = new File(context.getCacheDir(), AppConfig.marketPackage + ".apk");
		// A real archive from the build output, so the download can be compared byte for byte.
		Files.copy(new File("target/res/resources.ap_").toPath(), apk.toPath());
		UpdateServer server = new UpdateServer(80, apk, 2, "");
		// The plugin download needs external storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start();
		// An unknown plugin type only shows a toast.
		activity.sendBroadcast(new Intent("mmy_mc_use_plugin").putExtra("type", -1));
		idle(0);
		assertTrue(ShadowToast.showedToast("找不到对应的插件"));

		activity.sendBroadcast(new Intent("mmy_mc_use_plugin").putExtra("type", 1));
		idle(0);
		TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.show_message);
		assertTrue(tip.getText().toString().contains("电子市场"));
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.not_prompt)).setChecked(true);
		ShadowDialog.getLatestDialog().findViewById(R.id.firstButton).performClick();
		// Not on the app's own hotspot: the network is ready, the download starts and the mini
		// market opens.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(MiniBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertFalse(UserPrefs.getPreferences(context).getBoolean("isNeedTip", true));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			waitFor(() -> shadowOf(manager).getNotification(20120906) != null
					&& "下载完成,点击安装。".equals(shadowOf(shadowOf(manager).getNotification(20120906)).getContentText()));
		} finally {
			// Stopped in finally, so port 80 is free for the next test even after a timeout.
			server.stop();
		}
		// The finished download's notification opens the installer on the saved file.
		Intent install = shadowOf(shadowOf(manager).getNotification(20120906).contentIntent).getSavedIntent();
		assertEquals("com.android.packageinstaller.PackageInstallerActivity", install.getComponent().getClassName());
		File plugin = new File(StoragePaths.DOWNLOAD_DIR, "电子市场.apk");
		assertEquals(plugin.getPath(), install.getData().getPath());
		assertEquals("file", install.getData().getScheme());
		// The saved plugin must match the served archive exactly.
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(plugin.toPath()));

		// With the market installed, its actions open it by the start_pelvodex_market intent.
		PackageInfo market = new PackageInfo();
		market.packageName = AppConfig.marketPackage;
		market.applicationInfo = new android.content.pm.ApplicationInfo();
		market.applicationInfo.packageName = AppConfig.marketPackage;
		shadowOf(context.getPackageManager()).installPackage(market);
		activity.sendBroadcast(new Intent("mmy_mc_use_plugin").putExtra("type", 3));
		final Intent[] open = new Intent[1];
		// Other screens may start first, so keep draining until the market intent shows up.
		waitFor(() -> {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if ((next != null) && "start_pelvodex_market".equals(next.getAction())) {
				open[0] = next;
			}
			return open[0] != null;
		});
		assertEquals("move_app", open[0].getStringExtra("start_key"));
	}

	@Test
	public void pluginDownloadCutOffOnceRetriesOnANewConnection() throws Exception {
		File apk = new File(context.getCacheDir(), AppConfig.marketPackage + ".apk");
		Files.copy(new File("target/res/resources.ap_").toPath(), apk.toPath());
		byte[] bytes = Files.readAllBytes(apk.toPath());
		UpdateServer md5 = new UpdateServer(80, apk, 2, "");
		// The apk host resets the first connection halfway through the body, then serves it whole.
		ServerSocket host = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				for (int i = 0;; i++) {
					Socket socket = host.accept();
					BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					// Skips the request headers up to the blank line.
					while (!request.readLine().isEmpty()) {
					}
					OutputStream out = socket.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + bytes.length + "\r\n\r\n").getBytes());
					// The first connection gets only half the body.
					out.write(bytes, 0, (i == 0) ? (bytes.length / 2) : bytes.length);
					out.flush();
					if (i == 0) {
						// The pause lets the client read the half. A linger of 0 makes close send
						// a reset, not a normal end of stream.
						Thread.sleep(1000);
						socket.setSoLinger(true, 0);
					}
					socket.close();
				}
			} catch (Exception e) {
			}
		}).start();
		File plugin = new File(StoragePaths.DOWNLOAD_DIR, "电子市场.apk");
		// An earlier test may have left the file; deleting it means the final comparison can only
		// pass after this download.
		plugin.delete();
		start();
		DownloadBean bean = new DownloadBean();
		bean.setId(AppConfig.marketPackage);
		bean.setTitle("电子市场");
		bean.setPostfix("apk");
		bean.setSavePath(StoragePaths.DOWNLOAD_DIR);
		// The link points at the host that cuts off; the md5 server still answers on port 80.
		bean.setLink("http://127.0.0.1:" + host.getLocalPort() + "/" + apk.getName());
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			activity.downloadPlugin(bean);
			// Either outcome ends the wait: a hand-off to the browser or a completed notification.
			waitFor(() -> (shadowOf(activity).peekNextStartedActivity() != null)
					|| ((shadowOf(manager).getNotification(20120906) != null) && "下载完成,点击安装。"
							.equals(shadowOf(shadowOf(manager).getNotification(20120906)).getContentText())));
		} finally {
			md5.stop();
			host.close();
		}
		// completed: the link was not handed to the browser
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertArrayEquals(bytes, Files.readAllBytes(plugin.toPath()));
	}

	@Test
	public void noPluginDownloadWhileOnTheAppsOwnHotspot() throws Exception {
		start();
		WifiInfo info = ShadowWifiInfo.newInstance();
		// An SSID in the form of the app's own hotspot, so the module will not prepare the network
		// here.
		shadowOf(info).setSSID("pelvodex小红_1");
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		activity.sendBroadcast(new Intent("mmy_mc_use_plugin").putExtra("type", 0));
		idle(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.firstButton).performClick();
		waitFor(() -> ShadowToast.showedToast("准备网络失败，插件下载终止"));
		// When preparation fails, no market screen opens either.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void exitStopsTheServicesFinishesEveryScreenAndEndsTheProcess() throws Exception {
		start();
		Activity chat = Robolectric.buildActivity(Activity.class).create().get();
		// Another screen on the stack shows whether exit finishes every screen, not only this one.
		ActivityStack.getInstance().push(chat);
		menu(R.id.home_exit);
		ShadowDialog.getLatestDialog().findViewById(R.id.firstButton).performClick();
		waitFor(() -> activity.isFinishing());
		assertTrue(chat.isFinishing());
		// Exit ends the process, and ShadowProcess records the kill.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
