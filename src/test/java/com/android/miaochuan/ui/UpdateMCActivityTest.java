package com.android.miaochuan.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.transfer.FileDownloadThread;
import com.example.server.UpdateServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateMCActivityTest {
	private static final String LINK = "http://down.appmarket.example/miaochuan.apk";
	private final Application app = RuntimeEnvironment.getApplication();
	private UpdateServer server;
	private byte[] apk;

	@Before
	public void serve() throws Exception {
		File file = new File(app.getCacheDir(), "miaochuan.apk");
		// The build's resource package serves as a binary payload; the path is relative to the
		// working directory.
		Files.copy(new File("target/res/resources.ap_").toPath(), file.toPath());
		apk = Files.readAllBytes(file.toPath());
		// Port 80 because LINK names no port.
		server = new UpdateServer(80, file, 2, "");
		// The download is saved to external storage, which must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens the update screen as the update notification does and presses 立即更新. */
	private UpdateMCActivity open(String link, String md5) {
		Intent intent = new Intent(app, UpdateMCActivity.class).putExtra("link", link)
				.putExtra("message", "<b>1.1版</b><br>修复若干问题").putExtra("serverMD5", md5);
		UpdateMCActivity activity = Robolectric.buildActivity(UpdateMCActivity.class, intent).setup().get();
		// The HTML message is shown as text: <br> becomes a newline and tags are dropped.
		assertEquals("1.1版\n修复若干问题", ((TextView) activity.findViewById(R.id.updatinginfo)).getText().toString());
		activity.findViewById(R.id.updatevalue).performClick();
		return activity;
	}

	private File saved(String md5) {
		return new File(Environment.getExternalStorageDirectory(), "mmywifiap/" + md5 + ".apk");
	}

	private void awaitFinish(UpdateMCActivity activity) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		// The download runs on other threads and posts to the main looper, so both waits keep
		// idling it.
		while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(activity.isFinishing());
	}

	private static void awaitToast(String text) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private void assertInstalled(UpdateMCActivity activity, File file) throws Exception {
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(file.getPath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(891014);
		assertEquals("下载完成,点击安装。", shadowOf(n).getContentText());
		// The notification opens the same file through a file: Uri.
		assertEquals(file.getPath(), shadowOf(n.contentIntent).getSavedIntent().getData().getPath());
		assertEquals("file", shadowOf(n.contentIntent).getSavedIntent().getData().getScheme());
	}

	@Test
	public void updateNowDownloadsChecksMd5AndInstalls() throws Exception {
		UpdateMCActivity activity = open(LINK, server.getMd5());
		TextView status = activity.findViewById(R.id.updatevalue);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("开始下载...", ShadowToast.getTextOfLatestToast());
		awaitFinish(activity);

		assertEquals("完成： 100%", status.getText().toString());
		assertInstalled(activity, saved(server.getMd5()));
		// The first request carries no Range; the second asks from byte 0 with the end recorded as
		// apk.length.
		assertEquals(Arrays.asList("GET /miaochuan.apk", "GET /miaochuan.apk bytes=0-" + apk.length), server.requests);
	}

	/** A server that ignores Range sends the whole file with 200; each thread keeps to its own bytes. */
	@Test
	public void downloadThreadKeepsItsRangeWhenTheServerIgnoresRange() throws Exception {
		HttpServer whole = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		whole.createContext("/", exchange -> {
			// Range is ignored and the whole file sent with 200, so the thread has to skip to its
			// own start itself.
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		whole.start();
		URL url = new URL("http://127.0.0.1:" + whole.getAddress().getPort() + "/miaochuan.apk");
		try {
			// The rest of a file whose first 1000 bytes are already here.
			File file = new File(app.getCacheDir(), "resumed.apk");
			Files.write(file.toPath(), Arrays.copyOf(apk, 1000));
			// Start 1000, end apk.length - 1, with 1000 bytes already on disk.
			FileDownloadThread rest = new FileDownloadThread(url, file, 1000, apk.length - 1, 1000);
			rest.run();
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			assertEquals(apk.length - 1000, rest.getDownloadedSize());

			// The inclusive range 0-16384 is 16385 bytes: the last one ends a read of its own.
			File head = new File(app.getCacheDir(), "head.apk");
			FileDownloadThread first = new FileDownloadThread(url, head, 0, 16384, 0);
			first.run();
			assertEquals(16385, first.getDownloadedSize());
			// Only the first 16385 bytes are compared, the thread's own range.
			assertArrayEquals(Arrays.copyOf(apk, 16385), Arrays.copyOf(Files.readAllBytes(head.toPath()), 16385));
		} finally {
			whole.stop(0);
		}
	}

	@Test
	public void partialDownloadResumesFromItsLength() throws Exception {
		File file = saved(server.getMd5());
		// The download folder may not exist yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(apk, 0, 1000);
		out.close();

		UpdateMCActivity activity = open(LINK, server.getMd5());
		awaitFinish(activity);

		assertInstalled(activity, file);
		// The range starts at the 1000 bytes already on disk.
		assertEquals("GET /miaochuan.apk bytes=1000-" + apk.length, server.requests.get(1));
	}

	@Test
	public void badMd5RetriesOnceThenFallsBackToDefaultLink() throws Exception {
		// A well-formed md5 that the served file cannot match.
		String badMd5 = "0123456789abcdef0123456789abcdef";
		UpdateMCActivity activity = open(LINK, badMd5);
		awaitFinish(activity);

		// After the fallback the file is still saved under the md5 the screen was opened with.
		assertInstalled(activity, saved(badMd5));
		// each bad file is deleted, so every download starts at byte 0; the fallback asks md5.php
		String whole = " bytes=0-" + apk.length;
		assertEquals(Arrays.asList("GET /miaochuan.apk", "GET /miaochuan.apk" + whole,
				"GET /miaochuan.apk", "GET /miaochuan.apk" + whole,
				"GET /5", "GET /miaochuan.apk", "POST /md5.php", "GET /5" + whole, "GET /miaochuan.apk" + whole),
				server.requests);
	}

	@Test
	public void fileFailingItsMd5AlsoFromTheFallbackStopsThere() throws Exception {
		// the served file changes after the server took its md5, so no download passes the check
		Files.write(new File(app.getCacheDir(), "miaochuan.apk").toPath(), new byte[] { 1 }, StandardOpenOption.APPEND);
		UpdateMCActivity activity = open(LINK, server.getMd5());
		awaitToast("请链接网络执行该操，点亮移动生活！");

		assertEquals(false, activity.isFinishing());
		// The same nine requests as in the retry test, after which it gives up.
		assertEquals(9, server.requests.size());
		// A file that fails the check is not kept.
		assertEquals(false, saved(server.getMd5()).exists());
	}

	@Test
	public void cancelStopsWithoutInstalling() throws Exception {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		// A real executor runs the task off the main looper, so cancel can happen while it
		// downloads.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		UpdateMCActivity activity = open(LINK, server.getMd5());
		activity.findViewById(R.id.btn_cancle).performClick();
		assertTrue(activity.isFinishing());

		executor.shutdown();
		// Wait for the task to end before checking that nothing was installed.
		assertTrue(executor.awaitTermination(20, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		Notification progress = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(891014);
		// The progress notification never received the completion text.
		assertNull(shadowOf(progress).getContentText());
	}

	@Test
	public void missingFileToastsNetworkError() throws Exception {
		UpdateMCActivity activity = open("http://down.appmarket.example/none.apk", server.getMd5());
		awaitToast("请链接网络执行该操，点亮移动生活！");
		assertEquals(false, activity.isFinishing());
	}
}
