package com.android.miaochuan.bussiness.transfer.server;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.factory.TransferStoreFactory;
import com.android.miaochuan.bussiness.transfer.Loopback;
import com.android.miaochuan.db.model.FileRecord;
import com.android.miaochuan.ui.MuenActivity;
import com.android.miaochuan.ui.ShadowSdkSandboxActivityAuthority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/**
 * Cancel in History stops a running receive; the sender is played over the wire so the bytes
 * stop midway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class ReceiveCancelTest {

	@Test
	public void cancelInHistoryStopsTheRunningReceive() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Loopback.connectToSelf(context, "小王");
		MuenActivity main = Loopback.startMain(context, true);
		// One million bytes from a fixed seed, so the data and its MD5 are the same on every run.
		byte[] data = new byte[1000000];
		new Random(5).nextBytes(data);
		String md5 = Loopback.md5(data);

		// The first offer carries no MD5. The same file is offered again with the MD5 once the
		// receiver has accepted.
		FakeSender sender = new FakeSender(FakeSender.info("movie.bin", data.length, null));
		Loopback.await("the question", () -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.firstButton).performClick();
		assertEquals("tcp_mmy_miaochuan_request_verify_connect_ok", sender.readLine());
		sender.send(FakeSender.info("movie.bin", data.length, md5));
		// The receiver answers "0" before any file bytes are written.
		assertEquals("0", sender.readLine());
		// Only the first 100000 bytes go out, so the cancel lands while the receive is still
		// running.
		sender.write(data, 0, 100000);
		// History shows the row as the store holds it now, after the row was updated with the MD5.
		Loopback.await("the history row", () -> Loopback.cancelFirstHistoryRow(main.getWindow().getDecorView()));
		// More bytes follow the cancel, still short of the whole file.
		sender.write(data, 100000, 200000);

		// The saved name is the first eight characters of the MD5 followed by the file name.
		String name = md5.substring(0, 8) + "movie.bin";
		Loopback.await("the receiver to stop", () -> (name + "已经取消.").equals(ShadowToast.getTextOfLatestToast()));
		FileRecord row = (FileRecord) TransferStoreFactory.createStore(context, "receiver").list().get(0);
		assertEquals(2, row.getTransferState());
		assertEquals(Loopback.received("other", name).getAbsolutePath(), row.getPath());
	}
}
