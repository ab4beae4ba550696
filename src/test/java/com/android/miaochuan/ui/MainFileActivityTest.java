package com.android.miaochuan.ui;

import static com.android.miaochuan.ui.TestPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.listener.FileBean;
import com.android.miaochuan.listener.ImageBean;
import com.android.miaochuan.transfer.FileDataVo;
import com.android.miaochuan.ui.adapter.FileListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The browser starts at the fixed root /mnt; each test puts its own folder tree there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MainFileActivityTest {
	/**
	 * Tests share one Application, so anything a test leaves in it, such as toasts, popups or sent
	 * broadcasts, is still there for the next read of "latest".
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private File root;
	private MainFileActivity activity;

	@Before
	public void tree() throws Exception {
		// A fresh, uniquely named folder under the browser's root, so tests never see each other's
		// files.
		root = Files.createTempDirectory(Paths.get("/mnt"), "mc").toFile();
		new File(root, "相册").mkdir();
		new File(root, "空").mkdir();
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(new File(root, "相册/p.png"));
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The app's own package file, so a.apk is a real archive whose label and icon can be read
		// back.
		Files.copy(Paths.get(app.getApplicationInfo().sourceDir), Paths.get(root.getPath(), "a.apk"));
		// A byte copy of the PNG just written, so b.png decodes and gets a thumbnail.
		Files.write(Paths.get(root.getPath(), "b.png"), Files.readAllBytes(Paths.get(root.getPath(), "相册/p.png")));
		// Contents are arbitrary: neither file is a valid example of its type, so the types the
		// tests expect come from the names.
		Files.write(Paths.get(root.getPath(), "c.mp3"), new byte[] { 1, 2, 3 });
		Files.write(Paths.get(root.getPath(), "d.txt"), new byte[] { 1 });

		activity = Robolectric.buildActivity(MainFileActivity.class).setup().get();
		// The listing is filled in the background; nothing can be read until the adapter exists.
		waitFor(() -> activity.adapter != null);
		assertEquals("/mnt", activity.pathView.getText().toString());
		// Every test begins inside its own folder, one level below /mnt.
		open(root.getName());
	}

	@After
	public void removeTree() throws Exception {
		// File.delete cannot remove a folder that still has files, so the whole tree goes in one
		// external call; waiting keeps it from racing the next test's setup.
		Runtime.getRuntime().exec(new String[] { "rm", "-rf", root.getPath() }).waitFor();
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < activity.adapter.getCount(); i++) {
			names.add(((FileBean) activity.adapter.getItem(i)).getFileName());
		}
		return names;
	}

	private View row(String name) {
		// Pending layout must run first, or the list has no child views yet.
		shadowOf(Looper.getMainLooper()).idle();
		// Children exist only for laid-out rows and are indexed from the first visible one; the
		// class's tall-screen qualifier keeps every row of these small folders on screen, so this
		// never comes back null here.
		return activity.listView.getChildAt(names().indexOf(name) - activity.listView.getFirstVisiblePosition());
	}

	private void open(String folder) throws Exception {
		// The path is read before the click, because the adapter's contents change once the folder
		// opens.
		final String path = ((FileBean) activity.adapter.getItem(names().indexOf(folder))).getPath();
		int position = names().indexOf(folder);
		activity.listView.performItemClick(row(folder), position, position);
		waitFor(() -> activity.pathView.getText().toString().equals(path));
	}

	private PopupWindow tap(String name) {
		int position = names().indexOf(name);
		activity.listView.performItemClick(row(name), position, position);
		// This is the newest popup the app has shown, which may be an older one if the tap opened
		// none.
		return shadowOf(app).getLatestPopupWindow();
	}

	private void waitForPath(final String path) throws Exception {
		waitFor(() -> activity.pathView.getText().toString().equals(path));
	}

	@Test
	public void browsesFoldersFirstWithApkInfoAndThumbnails() throws Exception {
		// Both folders come before any file, and the files follow in name order.
		assertEquals(java.util.Arrays.asList("相册", "空", "a.apk", "b.png", "c.mp3", "d.txt"), names());
		final TextView apkTitle = (TextView) row("a.apk").findViewById(R.id.title_text);
		// The apk's label is filled in asynchronously after the row is shown.
		waitFor(() -> apkTitle.getText().toString().equals("秒传 V1"));
		ImageView apkIcon = (ImageView) row("a.apk").findViewById(R.id.file_type_icon);
		assertNotNull(activity.adapter.getIconCache().get(root + "/a.apk"));
		// The row must show the very drawable held in the cache, keyed by the file's full path.
		assertSame(activity.adapter.getIconCache().get(root + "/a.apk"), apkIcon.getDrawable());
		final ImageView thumbnail = (ImageView) row("b.png").findViewById(R.id.file_type_icon);
		// The thumbnail is loaded off the main thread; the row's tag turning "1" is the sign it
		// has been set.
		waitFor(() -> "1".equals(thumbnail.getTag()));
		// The picture read for the thumbnail is closed again.
		String picture = new File(root, "b.png").getCanonicalPath();
		// Each entry is a symlink to a file this process has open; the canonical path resolves it,
		// so this check needs a Linux host.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(picture, fd.getCanonicalPath());
		}

		// Position 1 is the folder 空, which was created with nothing in it.
		activity.listView.performItemClick(row("空"), 1, 1);
		waitFor(() -> "此文件夹下什么也没有 :(".equals(ShadowToast.getTextOfLatestToast()));
		// Opening an empty folder only shows the toast; the current path stays put.
		assertEquals(root.getPath(), activity.pathView.getText().toString());

		open("相册");
		assertEquals(java.util.Arrays.asList("p.png"), names());
		activity.findViewById(R.id.back_btn).performClick();
		waitForPath(root.getPath());
		// Leaving a folder recycles its apk icons; coming back reads the apk again.
		final TextView apkAgain = (TextView) row("a.apk").findViewById(R.id.title_text);
		waitFor(() -> apkAgain.getText().toString().equals("秒传 V1"));
		open("相册");
		// True means the key was used to go up a level; at the root it returns false so the system
		// handles it.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		waitForPath(root.getPath());
		// This broadcast acts as back: from the test folder it goes up to /mnt.
		app.sendBroadcast(new Intent("mmy_mc_file_back"));
		waitForPath("/mnt");

		activity.findViewById(R.id.back_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已经是根目录啦~", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// At the root, the same broadcast is passed on as "mmy_mc_goto_home".
		app.sendBroadcast(new Intent("mmy_mc_file_back"));
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("mmy_mc_goto_home", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void reusedRowsShowNeitherAStaleNorARecycledApkIcon() throws Exception {
		final String apkPath = root + "/a.apk";
		List<Object> beans = new ArrayList<Object>();
		beans.add(activity.adapter.getItem(names().indexOf("a.apk")));
		beans.add(activity.adapter.getItem(names().indexOf("d.txt")));
		// A separate adapter over just two of the listed beans, so a row can be reused on purpose.
		final FileListAdapter adapter = new FileListAdapter(activity, beans, new HashMap<Object, Object>());
		// The apk's row is reused for the text file while the apk is still being read.
		View row = adapter.getView(0, null, activity.listView);
		ImageView icon = (ImageView) row.findViewById(R.id.file_type_icon);
		// The apk row is rebound to d.txt before the apk has been read; the late icon must not
		// land on the text file's row.
		adapter.getView(1, row, activity.listView);
		waitFor(() -> adapter.getIconCache().get(apkPath) != null);
		Object apkIcon = adapter.getIconCache().get(apkPath);
		assertNotSame(apkIcon, icon.getDrawable());

		// Clearing recycles the icons; the same apk listed again must not get its old one back.
		Object apk = beans.get(0);
		adapter.clear();
		adapter.add(apk);
		icon = (ImageView) adapter.getView(0, null, activity.listView).findViewById(R.id.file_type_icon);
		// A new view for the same apk must not show the drawable that clear() recycled.
		assertNotSame(apkIcon, icon.getDrawable());
	}

	@Test
	public void anIconHeldStillWaitsForAShakeAndItsSensorsStopWithIt() throws Exception {
		final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		int position = names().indexOf("c.mp3");
		activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, row("c.mp3"), position, position);
		waitFor(() -> !shadowOf(sensors).getListeners().isEmpty());
		// A phone held upright: gravity alone, on the y axis.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, 9.8f, 0 }).build());
		// Real time must pass for a shake to be missed; gravity alone must not count as one.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing was thrown, so nothing was sent or refused.
		assertNull(ShadowToast.getLatestToast());

		long now = SystemClock.uptimeMillis();
		// Lifting the finger ends the hold, and with it the sensor listening.
		activity.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		waitFor(() -> shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void breadcrumbDialogListsTheParentsAndOpensThePickedOne() throws Exception {
		open("相册");
		activity.pathView.performClick();
		ListView crumbs = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.path_list);
		shadowOf(Looper.getMainLooper()).idle();
		// The two parents of 相册: /mnt first, then the test folder.
		assertEquals(2, crumbs.getAdapter().getCount());
		assertEquals("/mnt", crumbs.getAdapter().getItem(0));
		crumbs.performItemClick(crumbs.getChildAt(1), 1, 1);
		waitForPath(root.getPath());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void popupOpensEachTypeItsWayDeletesAndShowsProperties() throws Exception {
		tap("a.apk").getContentView().findViewById(R.id.openButtonId).performClick();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());

		tap("c.mp3").getContentView().findViewById(R.id.openButtonId).performClick();
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("audio/mpeg", play.getType());

		tap("b.png").getContentView().findViewById(R.id.openButtonId).performClick();
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
		ArrayList<ImageBean> images = viewer.getParcelableArrayListExtra("image_list");
		assertEquals(root + "/b.png", images.get(0).getPath());

		tap("d.txt").getContentView().findViewById(R.id.infoButtonId).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("属性", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageDialogTitle)).getText().toString());

		PopupWindow popup = tap("d.txt");
		popup.getContentView().findViewById(R.id.deleteButtonId).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.firstButton).performClick();
		assertFalse(new File(root, "d.txt").exists());
		assertFalse(names().contains("d.txt"));
		// The popup closes 100 ms after its action, not at once.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertFalse(popup.isShowing());
	}

	@Test
	public void dragOntoTheFriendSendsTheFileAsMusic() throws Exception {
		TestPeer friend = new TestPeer();
		// The friend is drawn at these static coordinates, which the drop is measured against.
		MuenActivity.animTargetX = 200;
		MuenActivity.animTargetY = 20;
		int position = names().indexOf("c.mp3");
		View row = row("c.mp3");
		activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, row, position, position);
		int size = app.getResources().getDimensionPixelSize(R.dimen.share_anim_px_2);
		long now = SystemClock.uptimeMillis();
		// The drop point is x 200, y 20 + size + 1, one pixel past share_anim_px_2 below the
		// target; the test expects this still to count as a drop on the friend.
		activity.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 20 + size + 1, 0));
		activity.listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 200, 20 + size + 1, 0));

		FileDataVo sent = friend.receive();
		assertEquals("music", sent.getMold());
		// The save path follows the file's kind, here music.
		assertEquals("mmywifiap/music/", sent.getSavePath());
		assertEquals("c.mp3", sent.getFileName());
	}
}
