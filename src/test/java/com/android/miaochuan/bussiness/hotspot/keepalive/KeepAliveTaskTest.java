package com.android.miaochuan.bussiness.hotspot.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.miaochuan.FriendPhone;
import com.android.miaochuan.bussiness.dispatch.DispatchManager;
import com.android.miaochuan.bussiness.hotspot.ConnectionManager;
import com.android.miaochuan.bussiness.task.TaskManager;
import com.android.miaochuan.transfer.UdpVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Job: the beacon, the keep-alive to a connected friend, and a friend that stops answering.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTaskTest {

	@Test
	public void beaconsKeepsAliveAndExpiresSilentFriends() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		FriendPhone.setUpApp(context);
		// Synchronized because onDisconnected runs on the keep-alive thread while the test thread
		// reads the list.
		final List<String> gone = Collections.synchronizedList(new ArrayList<String>());
		ConnectionManager manager = ConnectionManager.getInstance(context);
		FriendPhone friend = new FriendPhone();
		// Placed straight into the connections queue, skipping the handshake, as if the friend had
		// already been let in.
		UdpVo connected = friend.message("mmy_allow_connect");
		connected.setInetAddress(InetAddress.getByName("127.0.0.1"));
		// A fresh login time counts as alive until it is moved 10 s back further down.
		connected.setLoginTimes(System.currentTimeMillis());
		manager.getConnections().offer(connected);
		// The friend's TCP port, where keep-alives go.
		ServerSocket tcp = new ServerSocket(12145);
		// accept gives up after 10 s with SocketTimeoutException, which fails the test.
		tcp.setSoTimeout(10000);
		DispatchManager.getInstance().start();
		TaskManager.getInstance(context).startReceiver();
		manager.startKeepAlive(context, new ConnectListener() {
			public void onDisconnected(UdpVo vo) {
				gone.add(vo.getName());
			}

			public void onStop() {
			}
		});

		// The first beacon must arrive within 8 s of starting the keep-alive.
		assertNotNull(friend.await("mmy_udp_look_up", 8000));
		Socket socket = tcp.accept();
		// The keep-alive arrives as one Java-serialized object over TCP.
		UdpVo alive = (UdpVo) new ObjectInputStream(socket.getInputStream()).readObject();
		socket.close();
		assertEquals("mmy_udp_keep_connect", alive.getRequestTag());
		assertEquals(FriendPhone.APP_MAC, alive.getWifimc());
		// The app heard its own beacon too and dropped it; the friend's is taken.
		assertNotNull(friend.await("mmy_udp_look_up", 8000));
		assertTrue(TaskManager.getInstance(context).getTasks().isEmpty());
		// A beacon carrying the friend's MAC must turn into a queued task.
		friend.send("mmy_udp_look_up");
		assertTrue(FriendPhone.waitFor(() -> !TaskManager.getInstance(context).getTasks().isEmpty(), 5000));
		assertEquals(FriendPhone.MAC, ((UdpVo) TaskManager.getInstance(context).getTasks().peek()).getWifimc());

		// Nothing heard for more than 9 s.
		connected.setLoginTimes(System.currentTimeMillis() - 10000);
		// Waits up to 8 s for the listener to report the friend by name.
		assertTrue(FriendPhone.waitFor(() -> gone.contains("小明"), 8000));
		assertTrue(manager.getConnections().isEmpty());
		// The dropped friend is moved to the reconnect queue as the same object.
		assertEquals(connected, manager.getReconnectQueue().peek());
		// The app then asks the friend over UDP to reconnect, again sent under its own MAC.
		UdpVo retry = friend.await("mmy_udp_time_out_reconnected", 8000);
		assertEquals(FriendPhone.APP_MAC, retry.getWifimc());
	}

	@Test
	public void interruptStopsTheKeepAlive() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		FriendPhone.setUpApp(context);
		final CountDownLatch stopped = new CountDownLatch(1);
		Thread thread = new Thread(new KeepAliveTask(ConnectionManager.getInstance(context), context,
				new ConnectListener() {
					public void onDisconnected(UdpVo vo) {
					}

					public void onStop() {
						stopped.countDown();
					}
				}));
		thread.start();
		// Interrupted right after start; the task must end and call onStop within 8 s.
		thread.interrupt();
		assertTrue(stopped.await(8, TimeUnit.SECONDS));
	}
}
