package com.android.miaochuan.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.transfer.FileDataVo;
import com.android.miaochuan.transfer.UdpVo;

import org.robolectric.RuntimeEnvironment;

import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * The connected friend on 127.0.0.1:12145, where the transfer ConnectionManager sends; it reads the
 * first object the sender writes. Also polls the main looper for the pages' background work.
 */
final class TestPeer {
	private final ServerSocket server;

	TestPeer() throws Exception {
		UserInfo me = new UserInfo();
		me.setUserName("me");
		DeviceStoreFactory.createStore(RuntimeEnvironment.getApplication(), "user").save(me);
		server = new ServerSocket();
		// Set before bind so a socket of an earlier run lingering on the port does not block the
		// bind.
		server.setReuseAddress(true);
		// Another test run on this machine may hold the port for a moment.
		long deadline = System.currentTimeMillis() + 30000;
		while (!server.isBound()) {
			try {
				server.bind(new InetSocketAddress("127.0.0.1", 12145));
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > deadline) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		// accept() gives up after 10 s instead of hanging the test.
		server.setSoTimeout(10000);
		UdpVo friend = new UdpVo();
		friend.setName("friend");
		friend.setInetAddress(InetAddress.getByName("127.0.0.1"));
		MuenActivity.targetUser = friend;
	}

	/** The file description the sender announces first. */
	FileDataVo receive() throws Exception {
		try (Socket socket = server.accept()) {
			// Only the first object written is read.
			return (FileDataVo) new ObjectInputStream(socket.getInputStream()).readObject();
		} finally {
			// Closing in finally frees the port and clears targetUser even when reading fails, so
			// later tests see no friend.
			server.close();
			MuenActivity.targetUser = null;
		}
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
			// Idle after every wait so results posted by background threads get to run.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
