package com.android.miaochuan.bussiness.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.miaochuan.ui.UpdateMCActivity;
import com.android.miaochuan.ui.receiver.UpdeteServiceReceiver;
import com.android.miaochuan.util.UserPrefs;
import com.example.server.UpdateServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private UpdateServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	/** Serves the app's own apk (versionCode 1 in the manifest) as if it had the given versionCode. */
	private void serve(int versionCode) throws Exception {
		File apk = new File(app.getCacheDir(), "miaochuan.apk");
		Files.copy(new File("target/res/resources.ap_").toPath(), apk.toPath());
		server = new UpdateServer(80, apk, versionCode, "<b>新版本</b>");
	}

	private void startService(Intent intent) {
		// Results arrive later on another thread, so tests poll for them with awaitBroadcast.
		Robolectric.buildService(MCUpdateServer.class, intent).create().startCommand(0, 1);
	}

	private Intent awaitBroadcast() throws InterruptedException {
		// Polls every 20 ms for up to 20 s and returns once anything is seen, then requires
		// exactly one broadcast.
		long deadline = System.currentTimeMillis() + 20000;
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		while (sent.isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			sent = shadowOf(app).getBroadcastIntents();
		}
		assertEquals(1, sent.size());
		return sent.get(0);
	}

	@Test
	public void alarmStartsCheckThatNotifiesNewerVersion() throws Exception {
		serve(2);
		new UpdeteServiceReceiver().onReceive(app, new Intent());
		// Runs up to 3 s of the receiver's posted work on the looper, so the service start is
		// recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MCUpdateServer.class.getName(), started.getComponent().getClassName());
		// Taken before the service starts, so the alarm time and the stored offer time can be
		// compared with it.
		long now = System.currentTimeMillis();
		startService(started);

		// the service reschedules the alarm 1 to 15 hours ahead
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// Worked numbers: 3600000 ms is 1 h and 15 * 3600000 ms is 15 h; the extra 60000 ms allows
		// for time spent during the test.
		assertTrue(alarm.triggerAtTime >= now + 3600000L && alarm.triggerAtTime <= now + 15 * 3600000L + 60000L);
		assertEquals(UpdeteServiceReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		Intent update = awaitBroadcast();
		assertEquals("mmy_mc_check_update", update.getAction());
		// Type 5 with check_type 0 is the report of a newer version found by the timed check.
		assertEquals(5, update.getIntExtra("type", 0));
		assertEquals(0, update.getIntExtra("check_type", -1));
		assertEquals("http://down.appmarket.example/miaochuan.apk", update.getStringExtra("link"));
		assertEquals(server.getMd5(), update.getStringExtra("serverMD5"));
		assertEquals("<b>新版本</b>", update.getStringExtra("message"));
		assertTrue(server.requests.get(0).startsWith("POST /update/"));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Looked up by the fixed id the service posts under.
		Notification notification = shadowOf(nm).getNotification(20120920);
		assertEquals("妙传有新版本可更新", shadowOf(notification).getContentTitle());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(UpdateMCActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(server.getMd5(), open.getStringExtra("serverMD5"));
		// the offer time is stored last, after the broadcast
		long deadline = System.currentTimeMillis() + 20000;
		while (UserPrefs.getPreferences(app).getLong("update_mc_times", 0) < now && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		assertTrue(UserPrefs.getPreferences(app).getLong("update_mc_times", 0) >= now);
	}

	@Test
	public void forcedCheckRunsWithinIntervalAndReportsUpToDate() throws Exception {
		serve(1);
		// A check time of now puts the timed check inside its interval, so only the forced check
		// contacts the server.
		UserPrefs.getPreferences(app).edit().putLong("update_mc_times", System.currentTimeMillis()).commit();
		startService(new Intent(app, MCUpdateServer.class));
		// Type 1 forces a check whatever the stored time.
		startService(new Intent(app, MCUpdateServer.class).putExtra("type", 1));

		Intent status = awaitBroadcast();
		// Type 1 with check_type 1 means the forced check found no newer version; the served
		// versionCode equals the app's 1.
		assertEquals(1, status.getIntExtra("type", 0));
		assertEquals(1, status.getIntExtra("check_type", 0));
		// the timed check (type 0) within the interval asked nothing
		assertEquals(1, server.requests.size());
	}

	@Test
	public void newerVersionWithoutLauncherReportsType6() throws Exception {
		serve(2);
		// Without MuenActivity, a newer version is reported as type 6 and no notification is
		// posted.
		shadowOf(app.getPackageManager()).removeActivity(
				new ComponentName(app, "com.android.miaochuan.ui.MuenActivity"));
		startService(new Intent(app, MCUpdateServer.class).putExtra("type", 1));

		assertEquals(6, awaitBroadcast().getIntExtra("type", 0));
		// size counts every posted notification, so none at all may appear.
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
}
