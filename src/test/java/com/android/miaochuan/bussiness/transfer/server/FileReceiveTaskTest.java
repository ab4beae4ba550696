package com.android.miaochuan.bussiness.transfer.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.android.miaochuan.bussiness.factory.TransferStoreFactory;
import com.android.miaochuan.bussiness.transfer.Loopback;
import com.android.miaochuan.db.model.FileRecord;
import com.android.miaochuan.ui.ShadowSdkSandboxActivityAuthority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The receiver's MD5 check, with the sender played over the wire: the file is checked under the
 * name it was stored with, and a file whose MD5 differs is failed and removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class FileReceiveTaskTest {

	private static final String OK = "tcp_mmy_miaochuan_request_verify_connect_ok";
	private static final String SAVED = "tcp_mmy_miaochuan_server_save_data_finish";

	@Test
	public void md5DecidesTheStateOfTheStoredFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Loopback.connectToSelf(context, "小王");
		Loopback.startMain(context, false);
		byte[] data = new byte[300000];
		new java.util.Random(3).nextBytes(data);

		// A file over 1 GiB: the sender has its MD5 only after the bytes, in the last object.
		FakeSender big = new FakeSender(FakeSender.info("big.bin", data.length, null));
		Loopback.await("the accept", big::answered);
		assertEquals(OK, big.readLine());
		// The second object still carries no MD5, so the receiver can only check once the bytes
		// are in.
		big.send(FakeSender.info("big.bin", data.length, null));
		// The offset line: start from byte 0.
		assertEquals("0", big.readLine());
		big.write(data, 0, data.length);
		assertEquals(SAVED, big.readLine());
		// The third object, after the saved line, brings the MD5 the file is checked against.
		big.send(FakeSender.info("big.bin", data.length, Loopback.md5(data)));
		Loopback.await("the result", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("big.bin"));
		assertEquals("big.bin接收完成", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(data, Loopback.read(Loopback.received("other", "big.bin")));

		// This MD5 arrives in the second object, so the stored name gets its first 8 characters as
		// a prefix: 01234567bad.bin.
		String wrong = "0123456789ABCDEF0123456789ABCDEF";
		FakeSender bad = new FakeSender(FakeSender.info("bad.bin", data.length, null));
		Loopback.await("the accept", bad::answered);
		assertEquals(OK, bad.readLine());
		bad.send(FakeSender.info("bad.bin", data.length, wrong));
		assertEquals("0", bad.readLine());
		bad.write(data, 0, data.length);
		assertEquals(SAVED, bad.readLine());
		bad.send(FakeSender.info("bad.bin", data.length, wrong));
		Loopback.await("the result", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("bad.bin"));
		assertEquals("01234567bad.bin接收失败，请让对方重新分享。", ShadowToast.getTextOfLatestToast());
		// The file whose MD5 differs is removed.
		assertFalse(Loopback.received("other", "01234567bad.bin").exists());

		List<?> rows = TransferStoreFactory.createStore(context, "receiver").list();
		// The failed bad.bin row (3) is listed ahead of the finished big.bin row (1).
		assertEquals(3, ((FileRecord) rows.get(0)).getTransferState());
		assertEquals(1, ((FileRecord) rows.get(1)).getTransferState());
	}
}
