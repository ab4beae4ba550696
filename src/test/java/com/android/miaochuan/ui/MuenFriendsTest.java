package com.android.miaochuan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.bussiness.factory.MessageStoreFactory;
import com.android.miaochuan.bussiness.hotspot.ConnectionManager;
import com.android.miaochuan.bussiness.support.FileSerializer;
import com.android.miaochuan.db.model.ChatMessage;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The main screen with a friend: a second device played on 127.0.0.1 that speaks the app's UDP
 * protocol (serialized UdpVo to the ports from 12245 on).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class MuenFriendsTest {

	/**
	 * Static, so each Peer in this JVM gets its own MAC (…:01:01, …:01:02, …), all distinct from
	 * the own device's 02:00:00:00:00:00.
	 */
	private static int peers = 0;
	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityController<MuenActivity> controller;
	private MuenActivity activity;
	private Peer peer;

	/** The friend: its own MAC, a socket on one of the ports the app sends to. */
	static class Peer {
		final String mac = "02:00:00:00:01:0" + (++peers);
		final DatagramSocket socket;
		long keepAlive = 0;

		Peer() throws Exception {
			DatagramSocket bound = null;
			// The app's receiver takes the first free port from 12245; it sends to the next ten.
			for (int port = 12254; bound == null; port--) {
				try {
					bound = new DatagramSocket(port, InetAddress.getLoopbackAddress());
				} catch (java.net.BindException e) {
					assertTrue(port > 12246);
				}
			}
			socket = bound;
			// The short timeout lets expect() keep idling the main screen and sending keep-alives
			// between receives.
			socket.setSoTimeout(100);
		}

		void send(String tag, ChatMessage msg) throws Exception {
			UdpVo vo = new UdpVo();
			vo.setName("小明");
			vo.setLogoState(1);
			vo.setWifimc(mac);
			vo.setRequestTag(tag);
			vo.setMsg(msg);
			byte[] data = FileSerializer.getInstance().serialize(vo);
			// Like the app's sender: to every port a receiver may have taken.
			for (int port = 12245; port < 12255; port++) {
				socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
			}
		}

		void chat(String text) throws Exception {
			ChatMessage msg = new ChatMessage();
			msg.setSender(user("小明", mac));
			msg.setReceiver(user("阿明", "02:00:00:00:00:00"));
			msg.setContent(text);
			send("mmy_udp_coze", msg);
		}

		/** Idles the main screen until the app sends this tag, keeping the connection alive. */
		UdpVo expect(String tag) throws Exception {
			long end = System.currentTimeMillis() + 15000;
			// Datagrams longer than 128 KiB would be cut short here.
			byte[] buffer = new byte[128 * 1024];
			while (System.currentTimeMillis() < end) {
				alive();
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				try {
					socket.receive(packet);
				} catch (SocketTimeoutException e) {
					continue;
				}
				// The buffer is reused, so only the received offset and length are read.
				UdpVo vo = (UdpVo) FileSerializer.getInstance().deserialize(packet.getData(), packet.getOffset(),
						packet.getLength());
				if (tag.equals(vo.getRequestTag()) && !mac.equals(vo.getWifimc())) {
					return vo;
				}
			}
			throw new AssertionError("no " + tag);
		}

		void alive() throws Exception {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			// A keep-alive every 2 s stays well inside the 9 s after which a silent friend is
			// dropped.
			if (System.currentTimeMillis() - keepAlive > 2000) {
				keepAlive = System.currentTimeMillis();
				send("mmy_udp_keep_connect", null);
			}
		}
	}

	static UserInfo user(String name, String mac) {
		UserInfo user = new UserInfo();
		user.setUserName(name);
		user.setWifiMac(mac);
		return user;
	}

	@Before
	public void start() throws Exception {
		AppConfig.broadcastAddress = "127.0.0.1";
		// Static, so a friend set by an earlier test would otherwise still be the target.
		MuenActivity.targetUser = null;
		// Friends of an earlier test in this JVM are gone.
		ConnectionManager.getInstance(context).getConnections().clear();
		// This MAC is the receiver address used by chat().
		DeviceStoreFactory.createStore(context, "user").save(user("阿明", "02:00:00:00:00:00"));
		UserPrefs.getPreferences(context).edit().putBoolean("1.0first", false).commit();
	}

	private void launch() throws Exception {
		controller = Robolectric.buildActivity(MuenActivity.class).setup();
		activity = controller.get();
		ShadowLooper.idleMainLooper();
		peer = new Peer();
	}

	@After
	public void stop() {
		if (peer != null) {
			// Closed so the next test's Peer can bind the same port.
			peer.socket.close();
		}
		// closedMainScreenStopsAnswering has already destroyed the activity.
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	private void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Keep-alives go on while waiting, or the friend would be dropped mid-test.
			if (peer != null) {
				peer.alive();
			}
			Thread.sleep(50);
		}
	}

	private boolean sent(String action) {
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * firstButton accepts the connection request, secondButton refuses it.
	 */
	private void askedAndAnswered(int button) throws Exception {
		peer.send("mmy_udp_frist_connect", null);
		waitFor(() -> (ShadowDialog.getLatestDialog() != null) && ShadowDialog.getLatestDialog().isShowing());
		TextView text = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.messageDialogMiddle))
				.getChildAt(0);
		assertTrue(text.getText().toString().startsWith("小明 请求与你连接"));
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	private int messages() {
		List list = MessageStoreFactory.createStore(context).list();
		// An empty store may come back as null; that counts as 0.
		return (list == null) ? 0 : list.size();
	}

	private void friendMenu(int item) {
		activity.findViewById(R.id.muen_client_layout).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(item).performClick();
	}

	@Test
	public void acceptedRequestConnectsTheFriendUntilItFallsSilent() throws Exception {
		launch();
		askedAndAnswered(R.id.firstButton);
		assertEquals("阿明", peer.expect("mmy_allow_connect").getName());
		waitFor(() -> activity.nameView.isShown());
		assertEquals("小明", activity.nameView.getText().toString());
		assertEquals(peer.mac, MuenActivity.targetUser.getWifimc());
		assertTrue(sent("mmy_mc_close_connection_friends"));

		// The keep-alive drops a friend that sends nothing for 9 s.
		long end = System.currentTimeMillis() + 20000;
		while (!ShadowToast.showedToast("小明 已经断开.")) {
			assertTrue(System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		ShadowLooper.idleMainLooper();
		assertNull(MuenActivity.targetUser);
		assertTrue(activity.findViewById(R.id.muen_invite_friends).isShown());
	}

	@Test
	public void rejectedRequestIsRefused() throws Exception {
		launch();
		askedAndAnswered(R.id.secondButton);
		peer.expect("mmy_udp_connection_refused");
		assertNull(MuenActivity.targetUser);
	}

	@Test
	public void withoutConnectAskTheRequestIsAcceptedAtOnce() throws Exception {
		UserPrefs.getPreferences(context).edit().putBoolean("connect_ask", false).commit();
		launch();
		peer.send("mmy_udp_frist_connect", null);
		peer.expect("mmy_allow_connect");
		// With "connect_ask" false no dialog is shown at all.
		assertNull(ShadowDialog.getLatestDialog());
		waitFor(() -> MuenActivity.targetUser != null);
		assertEquals(peer.mac, MuenActivity.targetUser.getWifimc());
	}

	@Test
	public void friendPopupPokesChatsAndDisconnects() throws Exception {
		launch();
		askedAndAnswered(R.id.firstButton);
		peer.expect("mmy_allow_connect");
		waitFor(() -> activity.nameView.isShown());

		friendMenu(R.id.mc_client_hi);
		peer.expect("mmy_udp_hi");
		assertTrue(ShadowToast.showedToast("你电了小明一下"));

		int stored = messages();
		friendMenu(R.id.mc_client_coze);
		EditText edit = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.mc_dialog_edit);
		ShadowDialog.getLatestDialog().findViewById(R.id.firstButton).performClick();
		ShadowLooper.idleMainLooper();
		// Empty text is refused with a toast and nothing is sent.
		assertTrue(ShadowToast.showedToast("你嘛都没说⊙﹏⊙b汗"));
		edit.setText("晚上吃什么");
		ShadowDialog.getLatestDialog().findViewById(R.id.firstButton).performClick();
		UdpVo coze = peer.expect("mmy_udp_coze");
		assertEquals("晚上吃什么", coze.getMsg().getContent());
		assertEquals("小明", coze.getMsg().getReceiver().getUserName());

		// The chat screen sends through the main screen too.
		activity.sendBroadcast(new Intent("mmy_mc_msg_ex_need_send_message").putExtra("message", "好的"));
		assertEquals("好的", peer.expect("mmy_udp_coze").getMsg().getContent());
		// One stored message for the dialog and one for the broadcast.
		assertEquals(stored + 2, messages());

		friendMenu(R.id.mc_client_disconnect);
		peer.expect("mmy_disconnect");
		ShadowLooper.idleMainLooper();
		assertNull(MuenActivity.targetUser);
		assertTrue(activity.findViewById(R.id.muen_invite_friends).isShown());
	}

	@Test
	public void friendsPokeChatAndLeaveReachTheUser() throws Exception {
		launch();
		askedAndAnswered(R.id.firstButton);
		peer.expect("mmy_allow_connect");

		peer.send("mmy_udp_hi", null);
		waitFor(() -> ShadowToast.showedToast("小明电了你一下"));
		// A poke vibrates for 500 ms.
		assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		peer.chat("在吗");
		waitFor(() -> ShadowToast.showedToast("小明对你说：在吗"));
		assertTrue(sent("mmy_mc_msg_ex_change"));
		ShadowLooper.idleMainLooper();
		assertTrue(activity.findViewById(R.id.muen_user_mess_sign).isShown());
		activity.findViewById(R.id.muen_user_mess_sign).performClick();
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(MsgExActivity.class.getName(), chat.getComponent().getClassName());
		// Opening the chat screen hides the unread sign.
		assertFalse(activity.findViewById(R.id.muen_user_mess_sign).isShown());

		peer.send("mmy_disconnect", null);
		waitFor(() -> ShadowToast.showedToast("小明主动断开."));
		ShadowLooper.idleMainLooper();
		assertNull(MuenActivity.targetUser);
	}

	@Test
	public void takenTcpPortIsReported() throws Exception {
		// Holding 12145 makes the main screen's TCP server fail to start. If an earlier test's
		// screen still holds it, the failure is the same.
		ServerSocket taken = null;
		try {
			taken = new ServerSocket(12145);
		} catch (java.net.BindException e) {
			// still held by the main screen of an earlier test in this JVM
		}
		launch();
		waitFor(() -> ShadowToast.showedToast("创建tcp服务失败，可能是关键的端口被占用，请用任务管理释放空间后重试"));
		if (taken != null) {
			taken.close();
		}
	}

	@Test
	public void closedMainScreenStopsAnswering() throws Exception {
		launch();
		controller.pause().stop().destroy();
		peer.send("mmy_udp_hi", null);
		// Two rounds of the stopped request task.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		// After destroy the poke must not reach the user.
		assertFalse(ShadowToast.showedToast("小明电了你一下"));
	}
}
