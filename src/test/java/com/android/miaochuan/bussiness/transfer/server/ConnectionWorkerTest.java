package com.android.miaochuan.bussiness.transfer.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.miaochuan.FriendPhone;
import com.android.miaochuan.bussiness.dispatch.DispatchManager;
import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.bussiness.factory.MessageStoreFactory;
import com.android.miaochuan.bussiness.hotspot.ConnectionManager;
import com.android.miaochuan.bussiness.task.TaskListener;
import com.android.miaochuan.bussiness.task.TaskManager;
import com.android.miaochuan.db.model.ChatMessage;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.transfer.UdpVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

/**
 * Job: the app answers each tag a friend sends, as the main screen runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionWorkerTest {

	/**
	 * Listener calls arrive on worker threads while the test thread checks the list.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Read on the worker thread that handles each request, so writes from the test must be visible
	 * there.
	 */
	private volatile boolean allow = true;
	private volatile boolean answerAtOnce = false;

	/**
	 * Records the events; a request is answered half a second later, as the main screen's dialog
	 * does.
	 */
	private final TaskListener listener = new TaskListener() {
		public void onConnected(UdpVo vo) {
			events.add("start " + vo.getName());
		}

		public void onConnectRequest(UdpVo vo, final ConnectRequest request) {
			events.add("progress " + vo.getName());
			// The answer is set before notify, so the waiting worker reads it as soon as it wakes.
			request.setAllowed(allow);
			if (answerAtOnce) {
				// notify() needs the monitor held, or it throws IllegalMonitorStateException.
				synchronized (request) {
					request.notify();
				}
				return;
			}
			// Answering half a second later gives the worker time to start waiting first.
			new Thread() {
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					synchronized (request) {
						request.notify();
					}
				}
			}.start();
		}

		public void onHello(UdpVo vo) {
			events.add("hi " + vo.getName());
		}

		public void onChatMessage(UdpVo vo) {
			events.add("chat " + vo.getMsg().getContent());
		}

		public void onRefused(UdpVo vo) {
			events.add("refused " + vo.getName());
		}

		public void onDisconnected(UdpVo vo) {
			events.add("disconnect " + vo.getName());
		}
	};

	private boolean seen(String event) throws InterruptedException {
		// Each event gets up to 8 seconds.
		return FriendPhone.waitFor(() -> events.contains(event), 8000);
	}

	@Test
	public void eachTagIsHandled() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		FriendPhone.setUpApp(context);
		DispatchManager.getInstance().start();
		TaskManager.getInstance(context).startReceiver();
		TaskManager.getInstance(context).startConnect(context, listener);
		ConnectionManager manager = ConnectionManager.getInstance(context);
		Queue connections = manager.getConnections();
		FriendPhone friend = new FriendPhone();

		friend.send("mmy_udp_look_up");
		// A look-up only queues the friend as pending; it does not connect.
		assertTrue(FriendPhone.waitFor(() -> !manager.getPendingQueue().isEmpty(), 8000));
		UdpVo found = (UdpVo) manager.getPendingQueue().poll();
		assertEquals(FriendPhone.MAC, found.getWifimc());
		assertEquals("/127.0.0.1", String.valueOf(found.getInetAddress()));

		friend.send("mmy_udp_frist_connect");
		assertNotNull(friend.await("mmy_allow_connect", 8000));
		assertEquals(FriendPhone.MAC, ((UdpVo) connections.peek()).getWifimc());
		assertEquals("小明", ((UserInfo) DeviceStoreFactory.createStore(context, "client").list().get(0)).getUserName());
		// Asked again while connected: only the time is refreshed.
		friend.send("mmy_udp_frist_connect");
		friend.send("mmy_udp_hi");
		assertTrue(seen("hi 小明"));
		// The repeated request raised no second connect request.
		assertEquals(1, Collections.frequency(events, "progress 小明"));

		UdpVo chat = friend.message("mmy_udp_coze");
		ChatMessage message = new ChatMessage();
		UserInfo sender = new UserInfo();
		sender.setUserName("小明");
		sender.setWifiMac(FriendPhone.MAC);
		UserInfo receiver = new UserInfo();
		receiver.setUserName("我");
		receiver.setWifiMac(FriendPhone.APP_MAC);
		message.setSender(sender);
		message.setReceiver(receiver);
		message.setContent("你好");
		chat.setMsg(message);
		friend.send(chat);
		assertTrue(seen("chat 你好"));
		ChatMessage saved = (ChatMessage) MessageStoreFactory.createStore(context).list().get(0);
		assertEquals("你好", saved.getContent());
		// A received chat is stored with type 1.
		assertEquals(1, saved.getType());

		friend.send("mmy_disconnect");
		assertTrue(seen("disconnect 小明"));
		assertTrue(connections.isEmpty());

		allow = false;
		friend.send("mmy_udp_frist_connect");
		// With the request refused, nothing joins the connections.
		assertNotNull(friend.await("mmy_udp_connection_refused", 8000));
		assertTrue(connections.isEmpty());

		// Answers to this device's own request.
		events.clear();
		// Cleared so the "start" check below can only match this connection.
		friend.send("mmy_udp_connection_refused");
		assertTrue(seen("refused 小明"));
		friend.send("mmy_allow_connect");
		assertTrue(FriendPhone.waitFor(() -> !connections.isEmpty(), 8000));
		assertTrue(events.contains("start 小明"));
		assertEquals(FriendPhone.MAC, ((UdpVo) connections.peek()).getWifimc());
		// The row is stored just after the friend joins the connections.
		assertTrue(FriendPhone.waitFor(() -> DeviceStoreFactory.createStore(context, "server").list() != null, 2000));
		assertEquals("小明", ((UserInfo) DeviceStoreFactory.createStore(context, "server").list().get(0)).getUserName());

		// A friend that timed out asks back in.
		manager.getReconnectQueue().offer(found);
		friend.send("mmy_udp_time_out_reconnected");
		assertNotNull(friend.await("mmy_allow_connect", 8000));
		// The reconnect takes the friend out of the queue without adding a second connection.
		assertTrue(FriendPhone.waitFor(() -> manager.getReconnectQueue().isEmpty(), 1000));
		assertEquals(1, connections.size());

		// A request answered at once, before its thread waits, is still carried out.
		friend.send("mmy_disconnect");
		assertTrue(seen("disconnect 小明"));
		allow = true;
		// notify() now runs before the worker can wait; the worker must still find the allowed
		// answer and connect.
		answerAtOnce = true;
		friend.send("mmy_udp_frist_connect");
		assertNotNull(friend.await("mmy_allow_connect", 8000));
		assertTrue(FriendPhone.waitFor(() -> !connections.isEmpty(), 8000));
	}
}
