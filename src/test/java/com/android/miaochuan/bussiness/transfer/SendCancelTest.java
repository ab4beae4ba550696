package com.android.miaochuan.bussiness.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.miaochuan.bussiness.factory.TransferStoreFactory;
import com.android.miaochuan.bussiness.factory.ConnectionManagerFactory;
import com.android.miaochuan.db.model.FileRecord;
import com.android.miaochuan.transfer.FileDataVo;
import com.android.miaochuan.transfer.TransferTask;
import com.android.miaochuan.ui.MainHistoryActivity;
import com.android.miaochuan.ui.MuenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Cancel in History stops a running send; the friend's receiver is played over the wire and
 * stops reading, so the sender is caught midway.
 */
@RunWith(RobolectricTestRunner.class)
public class SendCancelTest {

	@Test
	public void cancelInHistoryStopsTheRunningSend() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Loopback.connectToSelf(context, "小王");
		// The test plays the friend: it listens on the app's port 12145 on loopback, so the app's
		// own server is never started.
		ServerSocket friend = new ServerSocket(12145, 1, InetAddress.getByName("127.0.0.1"));
		MainHistoryActivity history = Robolectric.buildActivity(MainHistoryActivity.class).setup().get();
		File file = new File(context.getFilesDir(), "hello.bin");
		// 32 MiB is far more than the socket buffers hold, so the sender blocks while still
		// sending.
		byte[] data = Loopback.writeFile(file, 32 * 1024 * 1024);
		Loopback.Messages page = new Loopback.Messages();

		assertTrue(ConnectionManagerFactory.createManager(context).connect(MuenActivity.targetUser.getInetAddress(),
				new TransferTask(file, "mmywifiap/other/", "other"), page));
		Socket socket = friend.accept();
		socket.setSoTimeout(60000);
		InputStream in = socket.getInputStream();
		OutputStream out = socket.getOutputStream();
		ObjectInputStream objects = new ObjectInputStream(in);
		assertEquals("hello.bin", ((FileDataVo) objects.readObject()).getFileName());
		// The accept line, as the friend's server answers after the first object.
		out.write("tcp_mmy_miaochuan_request_verify_connect_ok\n".getBytes());
		assertEquals(Loopback.md5(data), ((FileDataVo) objects.readObject()).getMd5());
		// The offset line: send from byte 0.
		out.write("0\n".getBytes());
		// 100000 bytes read proves the data phase has begun before the cancel.
		new DataInputStream(in).readFully(new byte[100000]);
		// The friend reads no more: the sender fills the socket and waits.
		Loopback.await("the history row", () -> Loopback.cancelFirstHistoryRow(history.getWindow().getDecorView()));

		Loopback.await("the sender to stop", () -> page.has("取消分享文件"));
		FileRecord row = (FileRecord) TransferStoreFactory.createStore(context, "sender").list().get(0);
		// State 2 is the cancelled send.
		assertEquals(2, row.getTransferState());
		long rest = 0;
		// Drain until the sender closes; rest counts what arrived after the first 100000 bytes.
		for (int n; (n = in.read(new byte[65536])) != -1; rest += n) {
		}
		// Fewer bytes than the file in total, so the close came before the end.
		assertTrue("the sender closed the socket midway", 100000 + rest < data.length);

		// The friend agrees, then drops the connection before it answers the offset: the send fails.
		Loopback.Messages page2 = new Loopback.Messages();
		assertTrue(ConnectionManagerFactory.createManager(context).connect(MuenActivity.targetUser.getInetAddress(),
				new TransferTask(file, "mmywifiap/other/", "other"), page2));
		Socket dropped = friend.accept();
		ObjectInputStream objects2 = new ObjectInputStream(dropped.getInputStream());
		objects2.readObject();
		dropped.getOutputStream().write("tcp_mmy_miaochuan_request_verify_connect_ok\n".getBytes());
		objects2.readObject();
		// Closing after the second object, before the offset line, leaves the sender reading from
		// a closed stream.
		dropped.close();
		Loopback.await("the sender to fail", () -> page2.has("分享文件失败，请重试。"));
		// State 3 is the failed send.
		assertEquals(3, ((FileRecord) TransferStoreFactory.createStore(context, "sender").list().get(0)).getTransferState());
	}
}
