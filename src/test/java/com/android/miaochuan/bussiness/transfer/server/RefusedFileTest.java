package com.android.miaochuan.bussiness.transfer.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.factory.TransferStoreFactory;
import com.android.miaochuan.bussiness.factory.ConnectionManagerFactory;
import com.android.miaochuan.bussiness.transfer.Loopback;
import com.android.miaochuan.transfer.TransferTask;
import com.android.miaochuan.ui.MuenActivity;
import com.android.miaochuan.ui.ShadowSdkSandboxActivityAuthority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/**
 * With 传输确认 on, the user is asked; a refused file leaves no file and no history row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class RefusedFileTest {

	@Test
	public void refusedFileLeavesNoFileAndTellsTheSender() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Loopback.connectToSelf(context, "小王");
		Loopback.startMain(context, true);
		File file = new File(context.getFilesDir(), "hello.bin");
		Loopback.writeFile(file, 100000);
		Loopback.Messages page = new Loopback.Messages();

		// The app connects to its own address, so this process is both sender and receiver. page
		// collects the texts shown to the sender.
		assertTrue(ConnectionManagerFactory.createManager(context).connect(MuenActivity.targetUser.getInetAddress(),
				new TransferTask(file, "mmywifiap/other/", "other"), page));
		Loopback.await("the question", () -> ShadowDialog.getLatestDialog() != null);
		Dialog ask = ShadowDialog.getLatestDialog();
		// Checking the label first makes sure the click below refuses rather than accepts.
		assertEquals("拒绝", ((TextView) ask.findViewById(R.id.secondButton)).getText().toString());
		ask.findViewById(R.id.secondButton).performClick();
		Loopback.await("the sender's answer", () -> !page.texts.isEmpty());

		assertEquals(Arrays.asList("对方拒绝接收：hello.bin"), page.texts);
		assertFalse(ask.isShowing());
		// An empty name gives the folder itself. A refusal may leave it missing or empty, and both
		// pass.
		File folder = Loopback.received("other", "");
		assertTrue(!folder.exists() || folder.list().length == 0);
		// Both stores return null, not an empty list, when they hold no rows.
		assertNull(TransferStoreFactory.createStore(context, "receiver").list());
		assertNull(TransferStoreFactory.createStore(context, "sender").list());
	}
}
