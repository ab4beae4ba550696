package com.pelvodex.dwon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.example.server.UpdateServer;
import com.pelvodex.dwon.util.StoragePaths;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private UpdateServer server;
	private byte[] apk;

	@Before
	public void serve() throws Exception {
		File file = new File(app.getCacheDir(), "market.apk");
		// Any file from the build serves as the apk. Its bytes are compared with the downloaded
		// file later.
		Files.copy(new File("target/res/resources.ap_").toPath(), file.toPath());
		apk = Files.readAllBytes(file.toPath());
		// Port 80 lets the test's plain host URLs reach the server without a port.
		server = new UpdateServer(80, file, 2, "");
		// The download needs external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the folder is fixed once per process; a whole file there would count as already downloaded
		new File(StoragePaths.DOWNLOAD_DIR, "市场.apk").delete();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Fills in the test screen, presses 下载 and runs the main looper until the progress dialog is
	 * made (the download itself waits 500 ms before it starts).
	 */
	private AlertDialog download(String url) {
		TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.main_title)).setText("市场");
		((EditText) activity.findViewById(R.id.main_url)).setText(url);
		activity.findViewById(R.id.main_btn_download).performClick();
		long deadline = System.currentTimeMillis() + 20000;
		// If no dialog appears within 20 s, the null fails the lines below.
		while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("下载插件", shadowOf(dialog).getTitle().toString());
		assertEquals("市场下载中...", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		return dialog;
	}

	private Intent awaitStartedActivity() throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		Intent started = null;
		while (started == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity takes the intent off the queue, so each started activity is
			// seen once. The method gives null after 20 s.
			started = shadowOf(app).getNextStartedActivity();
			Thread.sleep(20);
		}
		return started;
	}

	@Test
	public void downloadsChecksAndStartsInstaller() throws Exception {
		Dialog dialog = download("http://down.appmarket.example/market.apk");

		Intent install = awaitStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		// The file is named from the title field plus .apk, in the fixed download folder.
		assertEquals(new File(StoragePaths.DOWNLOAD_DIR, "市场.apk"), file);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertFalse(dialog.isShowing());
		// the md5 is asked alongside the download
		long deadline = System.currentTimeMillis() + 20000;
		// The md5 request may finish after the installer starts, so it is polled for up to 20 s.
		while (!server.requests.contains("POST /md5.php") && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		assertTrue(server.requests.contains("POST /md5.php"));
		// silent: the installer is started at once and the install notification taken back
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void runInBackgroundShowsDownloadNotification() throws Exception {
		AlertDialog dialog = download("http://down.appmarket.example/market.apk");
		// The negative button sends the download to the background rather than cancelling it, as
		// the installer still starts below.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// 20120906 is the id the background download notification is posted under.
		assertEquals("插件正在下载", shadowOf(nm).getNotification(20120906).tickerText.toString());
		assertFalse(dialog.isShowing());
		assertEquals(Intent.ACTION_VIEW, awaitStartedActivity().getAction());
		// the download ran once, it was not started again
		assertEquals(1, server.requests.stream().filter(r -> r.startsWith("GET")).count());
	}

	@Test
	public void missingFileOpensLinkInBrowser() throws Exception {
		Dialog dialog = download("http://down.appmarket.example/none.apk");

		Intent browser = awaitStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://down.appmarket.example/none.apk", browser.getDataString());
		assertFalse(dialog.isShowing());
		// The missing file is asked for three times, each without a Range header, before the link
		// goes to the browser.
		assertEquals(Arrays.asList("GET /none.apk", "GET /none.apk", "GET /none.apk"), server.requests);
	}
}
