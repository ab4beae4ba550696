package com.android.miaochuan.ui;

import static com.android.miaochuan.ui.TestPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.listener.AppBean;
import com.android.miaochuan.transfer.FileDataVo;
import com.android.miaochuan.ui.adapter.ImageItemAdapter;
import com.android.miaochuan.ui.view.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainAppActivityTest {
	/**
	 * JUnit makes a new instance per test, so each test gets these fields afresh.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

	/**
	 * Installs a package whose APK path is an empty temp file. versionCode 21 comes back as "21"
	 * in the record sent to the friend.
	 */
	private void install(String pkg, String label, int flags) throws Exception {
		File apk = File.createTempFile(pkg, ".apk");
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "2.1";
		info.versionCode = 21;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.flags = flags;
		// Both source paths are set to the same temp file.
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
		info.applicationInfo.nonLocalizedLabel = label;
		packages.installPackage(info);
	}

	/**
	 * Installs three apps: one user app, one plain system app and one updated system app. The grid
	 * leaves out the plain system app.
	 */
	private MainAppActivity start() throws Exception {
		install("com.example.game", "游戏", 0);
		install("com.example.rom", "系统", ApplicationInfo.FLAG_SYSTEM);
		install("com.example.maps", "地图", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
		final MainAppActivity activity = Robolectric.buildActivity(MainAppActivity.class).setup().get();
		// The app list loads asynchronously, and the adapter is null until it is done.
		waitFor(() -> activity.adapter != null);
		return activity;
	}

	private static List<String> names(MainAppActivity activity) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < activity.gridView.getAdapter().getCount(); i++) {
			names.add(((AppBean) activity.gridView.getAdapter().getItem(i)).getAppName());
		}
		return names;
	}

	/**
	 * Uses the adapter position as the child index, which holds only while the grid starts at its
	 * first item.
	 */
	private static PopupWindow tap(MainAppActivity activity, String name) {
		int position = names(activity).indexOf(name);
		activity.gridView.performItemClick(activity.gridView.getChildAt(position), position, position);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void gridListsUserAndUpdatedSystemAppsAndReloadsOnRemoval() throws Exception {
		MainAppActivity activity = start();
		assertEquals("共有3款应用", activity.titleView.getText().toString());
		assertTrue(names(activity).containsAll(java.util.Arrays.asList("游戏", "地图")));
		assertFalse(names(activity).contains("系统"));
		assertEquals("游戏", ((TextView) activity.gridView.getChildAt(names(activity).indexOf("游戏")).findViewById(R.id.text)).getText().toString());

		// The package is deleted before the broadcast so the reload no longer finds it.
		packages.deletePackage("com.example.game");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
		waitFor(() -> activity.adapter.getCount() == 2);
		assertEquals("共有2款应用", activity.titleView.getText().toString());
	}

	@Test
	public void popupSendFliesTheIconAndHandsTheAppToTheSender() throws Exception {
		MainAppActivity activity = start();
		// The friend must be listening before the send. Without one, the send only warns, as
		// sendWithoutAFriendOnlyWarns shows.
		TestPeer friend = new TestPeer();
		tap(activity, "地图").getContentView().findViewById(R.id.app_menu_open).performClick();

		FileDataVo sent = friend.receive();
		assertEquals("apk", sent.getMold());
		assertEquals("mmywifiap/app/", sent.getSavePath());
		assertEquals("地图", sent.getAppName());
		assertEquals("com.example.maps", sent.getAppPackageName());
		assertEquals("21", sent.getAppVersionCode());
		assertNotNull(sent.getLogo());
		waitFor(() -> "正在发送数据...".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void popupLaunchesUninstallsShowsMoreAndCancels() throws Exception {
		MainAppActivity activity = start();
		ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);

		// 游戏 has a launcher activity registered above. 地图 has none, which gives the toast below.
		tap(activity, "游戏").getContentView().findViewById(R.id.app_menu_start).performClick();
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		tap(activity, "地图").getContentView().findViewById(R.id.app_menu_start).performClick();
		// Idling lets the posted toast show.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("该程序无法直接启动", ShadowToast.getTextOfLatestToast());

		tap(activity, "游戏").getContentView().findViewById(R.id.app_menu_delete).performClick();
		Intent uninstall = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.game", uninstall.getDataString());

		tap(activity, "游戏").getContentView().findViewById(R.id.app_menu_more).performClick();
		CustomDialog more = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals("更多", ((TextView) more.findViewById(R.id.messageDialogTitle)).getText().toString());
		more.findViewById(R.id.btn_send_app).performClick();
		// The plugin request is the last broadcast sent.
		Intent plugin = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("mmy_mc_use_plugin", plugin.getAction());
		assertEquals(2, plugin.getIntExtra("type", 0));
		assertFalse(more.isShowing());

		tap(activity, "游戏").getContentView().findViewById(R.id.app_menu_more).performClick();
		// The properties button replaces the more dialog with the properties dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_app_property).performClick();
		CustomDialog properties = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals("属性", ((TextView) properties.findViewById(R.id.messageDialogTitle)).getText().toString());
		assertTrue(properties.isShowing());

		PopupWindow popup = tap(activity, "游戏");
		popup.getContentView().findViewById(R.id.app_menu_feedback).performClick();
		// The popup closes after a delay, and 100 ms of idling covers it.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertFalse(popup.isShowing());
	}

	@Test
	public void sendWithoutAFriendOnlyWarns() throws Exception {
		MainAppActivity activity = start();
		tap(activity, "游戏").getContentView().findViewById(R.id.app_menu_open).performClick();
		waitFor(() -> app.getString(R.string.bang_err).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void thePagerStaysBusyWhileTheIconFlies() throws Exception {
		MainAppActivity activity = start();
		tap(activity, "游戏").getContentView().findViewById(R.id.app_menu_open).performClick();
		// Caps the loop at 10 s in case the warning never shows.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// The flag is read before idling. Every pass until the warning toast appears must see
			// it still set.
			boolean busy = MuenActivity.isAnimating;
			shadowOf(Looper.getMainLooper()).idle();
			if (app.getString(R.string.bang_err).equals(ShadowToast.getTextOfLatestToast())) {
				break;
			}
			assertTrue(busy);
			assertTrue(System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
	}

	@Test
	public void theThrowPlaysItsSoundWhenVoiceIsOn() throws Exception {
		MainAppActivity activity = start();
		// Gives every data source default media info, so the shadow player can prepare and play
		// the sound.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo());
		com.android.miaochuan.util.UserPrefs.getPreferences(app).edit().putBoolean("open_voice", true).commit();
		activity.onAnimationStart();
		// player and mediaPlayer are reached by field name, so renaming either field breaks this
		// test.
		Object player = ReflectionHelpers.getField(activity, "player");
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer")).isPlaying());
	}

	@Test
	public void aRowReusedForAnAppWithoutACachedIconShowsNoOtherIcon() throws Exception {
		MainAppActivity activity = start();
		Map<Object, Object> icons = new HashMap<Object, Object>();
		// Only 地图's icon goes into the cache. The row is drawn for 地图 first, then reused for 游戏,
		// which has no cached icon.
		icons.put("com.example.maps", activity.adapter.getImageCache().get("com.example.maps"));
		List<Object> apps = new ArrayList<Object>();
		apps.add(activity.adapter.getItem(names(activity).indexOf("地图")));
		apps.add(activity.adapter.getItem(names(activity).indexOf("游戏")));
		ImageItemAdapter adapter = new ImageItemAdapter(activity, apps, icons);
		View row = adapter.getView(0, null, activity.gridView);
		adapter.getView(1, row, activity.gridView);
		assertNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
	}
}
