package com.android.miaochuan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.bussiness.factory.ConnectionManagerFactory;
import com.android.miaochuan.bussiness.store.ConnectionListener;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.transfer.FileDataVo;
import com.android.miaochuan.transfer.TransferTask;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Files offered to the main screen over TCP 127.0.0.1:12145 by the app's own sender, in a JVM of
 * its own (the port is fixed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class MuenFileRequestTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * A Vector, so the listener's adds and the test's contains and clear calls are each
	 * synchronized when they run on different threads.
	 */
	private final List<String> messages = new Vector<String>();

	/**
	 * Polls for up to 15 s and fails with "timed out" after that. Each round idles the main looper
	 * for 100 ms so posted UI work runs, then sleeps so the transfer threads can move on.
	 */
	private void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	/**
	 * Writes a 30000-byte file of zeros and sends it over loopback. Returns the directory that the
	 * relative path "mmywifiap/other/" names under external storage, which is where the received
	 * copy is looked for.
	 */
	private File offer(String name) throws Exception {
		File file = new File(context.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[30000]);
		out.close();
		ConnectionManagerFactory.createManager(context).connect(InetAddress.getLoopbackAddress(),
				new TransferTask(file, "mmywifiap/other/", "other"), new ConnectionListener() {
					public void onConnected() {
					}

					public void onProgress(FileDataVo vo, long total, long sent, long rate) {
					}

					public void onMessage(FileDataVo vo, String message) {
						messages.add(message);
					}

					public void onError(String message) {
					}
				});
		return new File(Environment.getExternalStorageDirectory(), "mmywifiap/other");
	}

	private Dialog asked(String name) throws Exception {
		waitFor(() -> (ShadowDialog.getLatestDialog() != null) && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = (TextView) ((ViewGroup) dialog.findViewById(R.id.messageDialogMiddle)).getChildAt(0);
		assertEquals("阿明 要发送 " + name + " 给你，是否接收？", text.getText().toString());
		return dialog;
	}

	/**
	 * Matches by suffix, so a stored name with anything in front of the offered name still counts.
	 * The length must be the full 30000 bytes, so a partly written file does not count. list()
	 * gives null while the directory does not exist yet.
	 */
	private static boolean stored(File dir, String name) {
		String[] names = dir.list();
		for (int i = 0; (names != null) && (i < names.length); i++) {
			if (names[i].endsWith(name) && (new File(dir, names[i]).length() == 30000)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void transferAskLetsTheUserAnswerElseFilesAreTaken() throws Exception {
		AppConfig.broadcastAddress = "127.0.0.1";
		// With "1.0first" false the guide is not started. With "transfer_ask" true each incoming
		// file waits for an answer in a dialog.
		UserPrefs.getPreferences(context).edit().putBoolean("1.0first", false).putBoolean("transfer_ask", true)
				.commit();
		MuenActivity activity = Robolectric.buildActivity(MuenActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// As on a fresh install, the user's name is stored after the services have started.
		UserInfo me = new UserInfo();
		me.setUserName("阿明");
		DeviceStoreFactory.createStore(context, "user").save(me);
		// The sending side: connected to this same device on 127.0.0.1.
		UdpVo peer = new UdpVo();
		peer.setName("阿明");
		peer.setInetAddress(InetAddress.getLoopbackAddress());
		MuenActivity.targetUser = peer;

		File dir = offer("no.bin");
		// The second button refuses: the sender hears the refusal, and nothing may be stored.
		asked("no.bin").findViewById(R.id.secondButton).performClick();
		waitFor(() -> messages.contains("对方拒绝接收：no.bin"));
		assertFalse(stored(dir, "no.bin"));

		offer("yes.bin");
		asked("yes.bin").findViewById(R.id.firstButton).performClick();
		// Accepting switches the pager to page 4.
		assertEquals(4, activity.viewPager.getCurrentItem());
		boolean history = false;
		// A copy: the transfer threads broadcast while this loop runs.
		for (Intent intent : new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
			history |= "mmy_history_tag_need_change".equals(intent.getAction())
					&& (intent.getIntExtra("select_position", -1) == 0);
		}
		assertTrue(history);
		waitFor(() -> stored(dir, "yes.bin") && messages.contains("成功发送"));

		// transfer_ask off: taken without a dialog.
		UserPrefs.getPreferences(context).edit().putBoolean("transfer_ask", false).commit();
		Dialog last = ShadowDialog.getLatestDialog();
		// Cleared so the earlier "成功发送" cannot satisfy the next wait.
		messages.clear();
		offer("auto.bin");
		waitFor(() -> stored(dir, "auto.bin") && messages.contains("成功发送"));
		// The same dialog as before the offer, so none was shown for this file.
		assertEquals(last, ShadowDialog.getLatestDialog());
		// The result of each transfer is shown as a toast.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("auto.bin接收完成"));
	}
}
