package com.android.miaochuan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.cache.ObjectCache;
import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.bussiness.factory.TransferStoreFactory;
import com.android.miaochuan.bussiness.store.TransferDao;
import com.android.miaochuan.bussiness.transfer.server.FileReceiveTask;
import com.android.miaochuan.database.DatabaseManager;
import com.android.miaochuan.db.model.FileRecord;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.listener.HistoryBean;
import com.android.miaochuan.transfer.FileDataVo;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.PackageUtil;
import com.android.miaochuan.util.ProgressCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainHistoryActivityTest {

	private Application app;
	private TransferDao receivers;
	private TransferDao senders;
	private ActivityController<MainHistoryActivity> controller;

	@Before
	public void setUp() throws Exception {
		// These singletons keep the first test's context; each test gets its own.
		for (Class<?> type : new Class<?>[] { DatabaseManager.class, PackageUtil.class }) {
			// The private static instance is cleared by reflection, so the next call builds it on
			// this test's Application.
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// AsyncTasks then run inline on the calling thread, so their results are there before the
		// next assertion.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		app = RuntimeEnvironment.getApplication();
		receivers = TransferStoreFactory.createStore(app, "receiver");
		senders = TransferStoreFactory.createStore(app, "sender");
	}

	@After
	public void tearDown() {
		// Destroying the page stops its progress threads.
		controller.destroy();
		// These statics outlive a test; leftovers would change the next test's page.
		MuenActivity.currentView = 0;
		MuenActivity.targetUser = null;
	}

	private FileRecord record(String name, long time, int state) throws Exception {
		File file = new File(app.getExternalFilesDir(null), name);
		FileOutputStream out = new FileOutputStream(file);
		// 4096 bytes, shown later as "4K" and used as the total for progress percentages.
		out.write(new byte[4096]);
		out.close();
		FileRecord r = new FileRecord();
		r.setFileName(name);
		r.setAppName(name);
		// The type is the text after the last dot; a name without a dot would give the whole name,
		// because -1 + 1 is 0.
		r.setFileType(name.substring(name.lastIndexOf('.') + 1));
		r.setPath(file.getAbsolutePath());
		r.setSize(file.length());
		r.setSenderName("小明");
		r.setReceiverName("小红");
		// As these tests use them: 0 running, 1 finished, 2 failed.
		r.setTransferState(state);
		r.setInsertTime(time);
		return r;
	}

	private FileRecord saved(TransferDao store, FileRecord r) {
		// save returns the new row's id. The two stores number their rows apart, so a sender and a
		// receiver record can share an id.
		r.setId(store.save(r));
		return r;
	}

	private MainHistoryActivity start() {
		controller = Robolectric.buildActivity(MainHistoryActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls for up to 10 s. Each round sleeps in real time for background threads and advances
		// the paused main looper 20 ms, so delayed posts come due.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	private static String name(ListView list, int position) {
		HistoryBean bean = (HistoryBean) list.getItemAtPosition(position);
		return bean.getDbVo().getFileName();
	}

	private static View clickRow(ListView list, int position) {
		// Earlier popups close 100 ms after their action.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Scrolls the row into view; otherwise getChildAt finds no view for it.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, 0);
		PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Null when the tap led to a dialog or a broadcast instead of a popup.
		return popup == null || !popup.isShowing() ? null : popup.getContentView();
	}

	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.firstButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensOnAllNewestFirstWithLoadAllAndSwitchesTabsByButtonOrSwipe() throws Exception {
		for (int i = 0; i < 12; i++) {
			// Receivers are at 100000 + i*1000 and senders 500 ms later, so the tables interleave.
			// The newest are r11 at 111000, then s10 at 110500.
			saved(receivers, record("r" + i + ".txt", 100000L + i * 1000, 1));
		}
		for (int i = 0; i < 11; i++) {
			saved(senders, record("s" + i + ".pdf", 100500L + i * 1000, 1));
		}
		// Its time is 1, oldest of all, but with state 2 it must not be listed at all.
		saved(receivers, record("failed.txt", 1L, 2));
		MainHistoryActivity activity = start();

		// Newest ten of each table, merged newest first; the failed transfer is not listed.
		assertEquals(1, activity.pager.getCurrentItem());
		// Ten newest of each: 10 + 10. The footer is the load-all button.
		assertEquals(20, activity.allAdapter.getCount());
		assertEquals("r11.txt", name(activity.allList, 0));
		assertEquals("s10.pdf", name(activity.allList, 1));
		assertEquals(1, activity.allList.getFooterViewsCount());

		activity.loadAllButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Every finished record: 12 + 11 = 23, still without the failed one.
		assertEquals(23, activity.allAdapter.getCount());
		assertEquals("r0.txt", name(activity.allList, 22));
		assertEquals(0, activity.allList.getFooterViewsCount());

		// Tab 0 is the receiver list, page 2 the sender list; the all list is page 1.
		activity.receiverTab.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, activity.currentTab);
		assertEquals(10, activity.receiverAdapter.getCount());
		assertEquals(1, activity.receiverList.getFooterViewsCount());

		// A swipe ends in the pager's page change, which must make the sender list current.
		activity.pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, activity.currentTab);
		assertEquals(10, activity.senderAdapter.getCount());
		assertEquals("s10.pdf", name(activity.senderList, 0));
	}

	@Test
	public void tappedRowOpensShowsPropertiesOrDeletesAndMissingFileOffersToDropRecord() throws Exception {
		// Times 4000 down to 1000 put the rows in the order apk, image, text, missing.
		FileRecord apk = saved(senders, record("game.apk", 4000L, 1));
		FileRecord image = saved(receivers, record("photo.jpg", 3000L, 1));
		FileRecord text = saved(receivers, record("notes.txt", 2000L, 1));
		FileRecord gone = saved(receivers, record("gone.txt", 1000L, 1));
		// The record is kept but its file is gone.
		new File(gone.getPath()).delete();
		MainHistoryActivity activity = start();
		ListView list = activity.allList;

		clickRow(list, 0).findViewById(R.id.open_layout).performClick();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		clickRow(list, 1).findViewById(R.id.open_layout).performClick();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1, viewer.getParcelableArrayListExtra("image_list").size());
		clickRow(list, 2).findViewById(R.id.open_layout).performClick();
		assertEquals("text/plain", shadowOf(activity).getNextStartedActivity().getType());

		clickRow(list, 2).findViewById(R.id.add2_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageDialogTitle);
		assertEquals("属性", title.getText().toString());
		ShadowDialog.getLatestDialog().dismiss();

		// Delete from the all tab: record, file and the row in the receiver list go.
		activity.loadReceiverData();
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver tab shows photo.jpg, notes.txt and gone.txt.
		assertEquals(3, activity.receiverAdapter.getCount());
		// In this popup rename_layout is the delete action, which asks for confirmation.
		clickRow(list, 2).findViewById(R.id.rename_layout).performClick();
		confirm();
		assertFalse(new File(text.getPath()).exists());
		assertNull(receivers.query("_id=?", new String[] { String.valueOf(text.getId()) }, null, null, null));
		assertEquals(3, activity.allAdapter.getCount());
		assertEquals(2, activity.receiverAdapter.getCount());

		// Row 2 is now gone.txt: a missing file gets the "无文件" dialog instead of a popup.
		assertNull(clickRow(list, 2));
		assertEquals("无文件", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageDialogTitle)).getText().toString());
		confirm();
		// notes.txt was deleted and gone.txt's record dropped, leaving photo.jpg.
		assertEquals(1, receivers.list().size());
		assertEquals(2, activity.allAdapter.getCount());
		assertEquals(image.getFileName(), name(list, 1));
	}

	@Test
	public void shareFliesTheTypeIconAndOffersTheFileToThePeer() throws Exception {
		UserInfo me = new UserInfo();
		me.setUserName("小红");
		me.setWifiMac("02:00:00:00:00:01");
		DeviceStoreFactory.createStore(app, "user").save(me);
		FileRecord song = saved(receivers, record("song.mp3", 1000L, 1));
		MainHistoryActivity activity = start();

		// No thumbnail is stored, so the animation must fly the music icon.
		clickRow(activity.allList, 0).findViewById(R.id.remove_layout).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.not_connect_share_tip), ShadowToast.getTextOfLatestToast());

		// The peer is expected on port 12145 at the target's address, here loopback. The timeout
		// makes accept fail instead of hang if no offer comes.
		ServerSocket peerSocket = new ServerSocket(12145, 1, InetAddress.getByName("127.0.0.1"));
		try {
			peerSocket.setSoTimeout(10000);
			UdpVo peer = new UdpVo();
			peer.setName("小明");
			peer.setInetAddress(InetAddress.getByName("127.0.0.1"));
			MuenActivity.targetUser = peer;
			// Cleared so the wait below sees only the new toast.
			ShadowToast.reset();
			clickRow(activity.allList, 0).findViewById(R.id.remove_layout).performClick();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("正在发送数据...", ShadowToast.getTextOfLatestToast());
			Socket socket = peerSocket.accept();
			FileDataVo offer = (FileDataVo) new ObjectInputStream(socket.getInputStream()).readObject();
			assertEquals(song.getFileName(), offer.getFileName());
			assertEquals("mmywifiap/music/", offer.getSavePath());
			socket.close();
		} finally {
			peerSocket.close();
		}
	}

	@Test
	public void preinstalledAppRecordAsksForThePluginUntilItIsInstalled() throws Exception {
		FileRecord plugin = record("扫码.apk", 1000L, 1);
		// A preinstall record for the zxing package: tapping it asks for the plugin instead of
		// opening a popup.
		plugin.setPreinstallRecord(1);
		plugin.setAppPackageName(AppConfig.zxingPackage);
		saved(receivers, plugin);
		MainHistoryActivity activity = start();

		assertNull(clickRow(activity.allList, 0));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent use = sent.get(sent.size() - 1);
		assertEquals("mmy_mc_use_plugin", use.getAction());
		// Type 0 is what the page sends for this plugin; -1 would mean the extra is missing.
		assertEquals(0, use.getIntExtra("type", -1));

		PackageInfo info = new PackageInfo();
		info.packageName = AppConfig.zxingPackage;
		info.versionName = "4.0";
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = AppConfig.zxingPackage;
		// The installed package's source is the recorded file itself.
		info.applicationInfo.publicSourceDir = plugin.getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
		assertNotNull(clickRow(activity.allList, 0));
		FileRecord stored = (FileRecord) receivers.list().get(0);
		// Once the package is installed, a tap updates the record: no longer preinstall, and the
		// installed version stored.
		assertEquals(0, stored.getPreinstallRecord());
		assertEquals("4.0", stored.getAppVersionName());
	}

	@Test
	public void trashClearsFinishedRowsAndTheirFilesButKeepsRunningOnes() throws Exception {
		FileRecord done = saved(receivers, record("done.txt", 1000L, 1));
		FileRecord sent = saved(senders, record("sent.doc", 2000L, 1));
		// State 0, still running: the trash must keep both its row and its record.
		saved(receivers, record("running.mp4", 3000L, 0));
		MainHistoryActivity activity = start();
		assertEquals(3, activity.allAdapter.getCount());

		activity.findViewById(R.id.history_delete).performClick();
		confirm();
		waitFor(() -> activity.allAdapter != null && activity.allAdapter.getCount() == 1);
		assertEquals("running.mp4", name(activity.allList, 0));
		assertFalse(new File(done.getPath()).exists());
		assertFalse(new File(sent.getPath()).exists());
		assertEquals(1, receivers.list().size());
		// An empty table lists as null, not as an empty list.
		assertNull(senders.list());
	}

	@Test
	public void runningRowShowsLiveProgressAndCancelStopsTheReceive() throws Exception {
		for (int i = 0; i < 20; i++) {
			// Twenty finished rows alternate between the tables, making the list longer than the
			// screen.
			saved(i % 2 == 0 ? receivers : senders, record("f" + i + ".txt", 1000L + i, 1));
		}
		MuenActivity.currentView = 4;
		MuenActivity.handler = new Handler(Looper.getMainLooper());
		MuenActivity.scanIcon = new ImageView(app);
		MainHistoryActivity activity = start();
		ListView list = activity.allList;
		// Row 10 is shown at the top, so the newest row is out of view.
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();

		// What the receiving engine does: a running record, its broadcast, its task and progress.
		final boolean[] cancelled = new boolean[1];
		// Only setCancelled matters; the page finds the task in ObjectCache under the key
		// id_insertTime, for example "11_5000".
		FileReceiveTask task = new FileReceiveTask(null, null, null, null, null, null) {
			@Override
			public void setCancelled(boolean b) {
				cancelled[0] = b;
			}
		};
		FileRecord running = saved(receivers, record("movie.mp4", 5000L, 0));
		ObjectCache.getInstance().put(running.getId() + "_" + running.getInsertTime(), task, 2);
		// 1024 of 4096 bytes is 25%; 3072 later gives 75%.
		ProgressCache.getInstance().saveProgress(running.getId(), 1024L, 4096L, 0);
		change("mmy_mc_receiver_change", 1, running);
		assertEquals("movie.mp4", name(list, 0));

		// The row is scrolled away from a list with a load-all footer: polling must go on.
		long deadline = System.currentTimeMillis() + 20000;
		// Nothing is posted to the main looper until the poll runs while the row is off screen.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			assertTrue("no poll", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		final View progress = list.findViewWithTag(running.getId());
		final TextView percent = (TextView) progress.findViewById(R.id.progress_percent);
		waitFor(() -> "25%".contentEquals(percent.getText()));
		assertEquals("4K", ((TextView) progress.findViewById(R.id.verify_text)).getText().toString());
		ProgressCache.getInstance().saveProgress(running.getId(), 3072L, 4096L, 0);
		waitFor(() -> "75%".contentEquals(percent.getText()));

		progress.findViewById(R.id.btn_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cancelled[0]);
		List records = receivers.query("_id=?", new String[] { String.valueOf(running.getId()) }, null, null, null);
		// Cancel marks the record failed and drops its row, so the newest finished file, f19 at
		// time 1019, is on top.
		assertEquals(2, ((FileRecord) records.get(0)).getTransferState());
		assertEquals("f19.txt", name(list, 0));
	}

	@Test
	public void progressOutlastsScatteredStallsAndFreesTheWakeLockWhenItStops() throws Exception {
		saved(receivers, record("old.txt", 1000L, 1));
		MuenActivity.currentView = 4;
		MuenActivity.handler = new Handler(Looper.getMainLooper());
		MuenActivity.scanIcon = new ImageView(app);
		MainHistoryActivity activity = start();
		FileRecord running = saved(receivers, record("movie.mp4", 5000L, 0));
		ProgressCache.getInstance().saveProgress(running.getId(), 0L, 4096L, 0);
		change("mmy_mc_receiver_change", 1, running);
		// The wake lock is held while a transfer is listed as running.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// The transfer moves on after every second poll, ten times, then stalls for good.
		for (int poll = 1; nextPoll(); poll++) {
			// Progress moves on polls 2, 4, ... 20, to poll*50 bytes. The last value is 1000 of
			// 4096, shown as 24%. After that, no change stops the polling.
			if (poll % 2 == 0 && poll <= 20) {
				ProgressCache.getInstance().saveProgress(running.getId(), poll * 50L, 4096L, 0);
			}
		}
		View progress = activity.allList.findViewWithTag(running.getId());
		assertEquals("24%", ((TextView) progress.findViewById(R.id.progress_percent)).getText().toString());
		// Once polling stops, the wake lock is released.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/** Runs what the next progress poll posts to the main thread; false when none comes. */
	private static boolean nextPoll() throws Exception {
		long deadline = System.currentTimeMillis() + 5000;
		// Waits up to 5 s of real time for the poll thread to post to the main looper.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			Thread.sleep(20);
		}
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	/** What the transfer engines broadcast: a row appears (type 1) or ends (type 2). */
	private void change(String action, int type, FileRecord record) {
		// The page reads the row from "bean" and its id from "id".
		app.sendBroadcast(new Intent(action).putExtra("type", type).putExtra("id", record.getId()).putExtra("bean", record));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void senderAndReceiverBroadcastsUpdateTheLists() throws Exception {
		FileRecord old = saved(receivers, record("old.txt", 1000L, 1));
		MainHistoryActivity activity = start();
		activity.senderTab.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		FileRecord sending = saved(senders, record("up.zip", 2000L, 0));
		change("mmy_mc_sender_change", 1, sending);
		assertEquals("up.zip", name(activity.senderList, 0));
		assertEquals("up.zip", name(activity.allList, 0));

		sending.setTransferState(1);
		change("mmy_mc_sender_change", 2, sending);
		assertEquals(1, ((HistoryBean) activity.allList.getItemAtPosition(0)).getDbVo().getTransferState());

		// The two tables number apart: a change for one side leaves the other's row of that id alone.
		FileRecord second = saved(senders, record("two.zip", 2500L, 0));
		change("mmy_mc_sender_change", 1, second);
		FileRecord failed = saved(receivers, record("broken.txt", 3000L, 0));
		// The two tables number apart, so the new receiver record has the same id as the new
		// sender one.
		assertEquals(second.getId(), failed.getId());
		change("mmy_mc_receiver_change", 1, failed);
		assertEquals(4, activity.allAdapter.getCount());
		second.setTransferState(1);
		change("mmy_mc_sender_change", 2, second);
		// Ending the sender row of that id leaves the receiver row, still running, on top.
		assertEquals("broken.txt", name(activity.allList, 0));
		assertEquals(0, ((HistoryBean) activity.allList.getItemAtPosition(0)).getDbVo().getTransferState());
		failed.setTransferState(2);
		change("mmy_mc_receiver_change", 2, failed);
		// Ending with state 2 removes the row: 4 rows become 3.
		assertEquals(3, activity.allAdapter.getCount());
		assertEquals("two.zip", name(activity.allList, 0));
		assertEquals(old.getId(), sending.getId());
		// old shares its id with up.zip; ending the receiver one must not move the sender row.
		change("mmy_mc_receiver_change", 2, old);
		assertEquals("up.zip", name(activity.allList, 1));
		assertEquals("old.txt", name(activity.allList, 2));

		// This broadcast moves the pager to the given position and makes that tab current.
		app.sendBroadcast(new Intent("mmy_history_tag_need_change").putExtra("select_position", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, activity.pager.getCurrentItem());
		assertEquals(0, activity.currentTab);
	}
}
