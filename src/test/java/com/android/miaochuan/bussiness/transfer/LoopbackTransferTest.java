package com.android.miaochuan.bussiness.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.miaochuan.bussiness.factory.TransferStoreFactory;
import com.android.miaochuan.bussiness.factory.ConnectionManagerFactory;
import com.android.miaochuan.bussiness.task.TaskManager;
import com.android.miaochuan.db.model.FileRecord;
import com.android.miaochuan.transfer.TransferTask;
import com.android.miaochuan.ui.MuenActivity;
import com.android.miaochuan.ui.ShadowSdkSandboxActivityAuthority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Send and receive: the app sends a file to itself through the server its main screen started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class LoopbackTransferTest {

	@Test
	public void sentFileLandsIntactWithBothRowsDone() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Loopback.connectToSelf(context, "小王");
		List<String> broadcasts = Loopback.recordBroadcasts(context);
		// Without the 传输确认 setting, the server takes the file without a dialog.
		Loopback.startMain(context, false);
		File file = new File(context.getFilesDir(), "hello.bin");
		// 700000 bytes is 35 chunks of 20480: 34 full ones and a last one of 3680 bytes.
		byte[] data = Loopback.writeFile(file, 700000);
		Loopback.Messages page = new Loopback.Messages();

		assertTrue(ConnectionManagerFactory.createManager(context).connect(MuenActivity.targetUser.getInetAddress(),
				new TransferTask(file, "mmywifiap/other/", "other"), page));
		String md5 = Loopback.md5(data);
		// The receiver stores the file under the first 8 hex characters of its MD5 plus the
		// original name.
		String name = md5.substring(0, 8) + "hello.bin";
		// The sender reports through the page and the receiver through a toast; both must be in
		// before checking either.
		Loopback.await("both sides done", () -> !page.texts.isEmpty()
				&& String.valueOf(ShadowToast.getTextOfLatestToast()).contains("hello.bin"));
		assertEquals(Arrays.asList("成功发送"), page.texts);
		assertEquals(name + "接收完成", ShadowToast.getTextOfLatestToast());

		File received = Loopback.received("other", name);
		assertArrayEquals(data, Loopback.read(received));
		FileRecord sent = (FileRecord) TransferStoreFactory.createStore(context, "sender").list().get(0);
		assertEquals(1, sent.getTransferState());
		assertEquals("小王", sent.getReceiverName());
		assertEquals(file.getPath(), sent.getPath());
		FileRecord got = (FileRecord) TransferStoreFactory.createStore(context, "receiver").list().get(0);
		assertEquals(1, got.getTransferState());
		assertEquals(md5, got.getMd5());
		assertEquals(received.getAbsolutePath(), got.getPath());
		// Five broadcasts in all: two from the sender and three from the receiver.
		Loopback.await("the last broadcast", () -> broadcasts.size() == 5);
		// Each side in its own order: the row appears (1/0), then its end state (2/...).
		assertEquals(Arrays.asList("mmy_mc_sender_change 1/0", "mmy_mc_sender_change 2/1"),
				broadcasts.stream().filter(b -> b.startsWith("mmy_mc_sender")).collect(Collectors.toList()));
		// The receiver reports end state 4 before 1.
		assertEquals(Arrays.asList("mmy_mc_receiver_change 1/0", "mmy_mc_receiver_change 2/4",
				"mmy_mc_receiver_change 2/1"),
				broadcasts.stream().filter(b -> b.startsWith("mmy_mc_receiver")).collect(Collectors.toList()));

		// The main screen's services stop when it is destroyed: the server frees its port for the next start.
		TaskManager.getInstance(context).stopAll();
		Loopback.await("the port to be free", () -> {
			try (ServerSocket next = new ServerSocket(12145)) {
				return true;
			} catch (BindException e) {
				return false;
			}
		});
	}
}
