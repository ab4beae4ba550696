package com.android.miaochuan.ui;

import static com.android.miaochuan.ui.TestPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.listener.ImageBean;
import com.android.miaochuan.transfer.FileDataVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainImageActivityTest {
	/**
	 * The pictures are written under a fresh temporary directory for each test and are listed in
	 * the in-memory tables kept by MediaRows.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private MainImageActivity activity;
	private File sdcard;

	@Before
	public void provider() throws Exception {
		// Registered before any page starts, so the page's MediaStore queries reach these
		// in-memory rows.
		MediaRows.register();
		// A short root like a phone's card: the ranking counts where the folder name starts.
		sdcard = java.nio.file.Files.createTempDirectory("mc").toFile();
	}

	@After
	public void removeCard() throws Exception {
		// The temporary tree holds nested folders, which File.delete cannot remove in a single
		// call.
		Runtime.getRuntime().exec(new String[] { "rm", "-rf", sdcard.getPath() }).waitFor();
	}

	/** Writes a picture on the card and lists it in MediaStore with the given size. */
	private File image(String path, long size, long modified) throws Exception {
		File file = new File(sdcard, path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		file.setLastModified(modified);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.TITLE, file.getName());
		row.put(MediaStore.Images.Media.DATA, file.getPath());
		// The listed size does not depend on the PNG on disk; this column alone decides the size
		// the page sees.
		row.put(MediaStore.Images.Media.SIZE, size);
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		return file;
	}

	private void start() throws Exception {
		// The camera shots are older than saved.png and wallpaper.png yet are expected first, so
		// the folder outranks the time. icon.png, at 20480 bytes, is the newest of all but is
		// expected to stay out of the list.
		image("Download/saved.png", 30000, 4000000000000L);
		image("DCIM/Camera/old.png", 30000, 1000000000000L);
		image("Pictures/wallpaper.png", 30000, 3000000000000L);
		image("DCIM/Camera/new.png", 30000, 2000000000000L);
		image("DCIM/Camera/icon.png", 20480, 5000000000000L);
		activity = Robolectric.buildActivity(MainImageActivity.class).setup().get();
		// The adapter exists only after loading finishes, so poll for it instead of idling once.
		waitFor(() -> activity.adapter != null);
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < activity.adapter.getCount(); i++) {
			names.add(((ImageBean) activity.adapter.getItem(i)).getFileName());
		}
		return names;
	}

	private PopupWindow tap(int position) {
		// The grid has children only after a layout pass; without idling, getChildAt returns null.
		shadowOf(Looper.getMainLooper()).idle();
		activity.gridView.performItemClick(activity.gridView.getChildAt(position), position, position);
		return shadowOf(app).getLatestPopupWindow();
	}

	@Test
	public void ranksCameraShotsFirstNewestFirstAndReloadsAfterAScan() throws Exception {
		start();
		assertEquals(java.util.Arrays.asList("new.png", "old.png", "wallpaper.png", "saved.png"), names());
		assertEquals("共有4张图片", activity.emptyText.getText().toString());

		// more.png is older than every other shot; after the scan the test only counts rows, not
		// where this one lands.
		image("Camera/more.png", 30000, 1000000000000L);
		// The row is already in the table, but the page queries again only when the
		// scanner-finished broadcast arrives.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(sdcard)));
		waitFor(() -> activity.adapter.getCount() == 5);
		assertEquals("共有5张图片", activity.emptyText.getText().toString());

		// The home menu's refresh asks for a new scan while this page is the one shown.
		MuenActivity.currentView = 2;
		app.sendBroadcast(new Intent("mmy_mc_home_refresh"));
		shadowOf(Looper.getMainLooper()).idle();
		// currentView is static; restoring it keeps later tests from acting as if this page were
		// shown.
		MuenActivity.currentView = 0;
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_MOUNTED, sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void emptyMediaStoreShowsTheEmptyView() throws Exception {
		activity = Robolectric.buildActivity(MainImageActivity.class).setup().get();
		waitFor(() -> activity.emptyView.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.gridView.getVisibility());
		assertEquals("亲，你的手机太干净了，居然什么也没有 :)",
				((TextView) activity.emptyView.findViewById(R.id.showhintMsgId)).getText().toString());
	}

	@Test
	public void popupSharesViewsDeletesAndShowsProperties() throws Exception {
		start();
		// Position 2 is wallpaper.png in the ranked order.
		tap(2).getContentView().findViewById(R.id.share_layout).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Pictures/wallpaper.png"));

		// This item opens the viewer on the tapped position, with the whole list.
		tap(2).getContentView().findViewById(R.id.rename_layout).performClick();
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(2, viewer.getIntExtra("position", -1));
		assertEquals(4, viewer.getParcelableArrayListExtra("image_list").size());

		tap(0).getContentView().findViewById(R.id.details_layout).performClick();
		assertEquals("属性", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageDialogTitle)).getText().toString());

		// Read the path before deleting, because the row leaves the adapter.
		File newest = new File(((ImageBean) activity.adapter.getItem(0)).getPath());
		tap(0).getContentView().findViewById(R.id.move_layout).performClick();
		// firstButton confirms the delete dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.firstButton).performClick();
		assertFalse(newest.exists());
		assertEquals(java.util.Arrays.asList("old.png", "wallpaper.png", "saved.png"), names());
		assertEquals("共有3张图片", activity.emptyText.getText().toString());
	}

	@Test
	public void popupSendNeedsAFriendAndSendsAsImage() throws Exception {
		start();
		tap(1).getContentView().findViewById(R.id.view_layout).performClick();
		// No friend exists yet, so sending ends in the no-server toast.
		waitFor(() -> app.getString(R.string.no_sever_tip).equals(ShadowToast.getTextOfLatestToast()));

		TestPeer friend = new TestPeer();
		tap(1).getContentView().findViewById(R.id.view_layout).performClick();
		FileDataVo sent = friend.receive();
		assertEquals("image", sent.getMold());
		assertEquals("mmywifiap/image/", sent.getSavePath());
		assertEquals("old.png", sent.getFileName());
	}

	@Test
	public void thePagerStaysBusyWhileThePictureFlies() throws Exception {
		start();
		tap(1).getContentView().findViewById(R.id.view_layout).performClick();
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// The flag is read before idling, so while the toast has not come it must still have
			// been set; the deadline caps the loop at 10 seconds.
			boolean busy = MuenActivity.isAnimating;
			shadowOf(Looper.getMainLooper()).idle();
			if (app.getString(R.string.no_sever_tip).equals(ShadowToast.getTextOfLatestToast())) {
				break;
			}
			assertTrue(busy);
			assertTrue(System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
	}

	@Test
	public void closingThePageStopsItsScanReceiver() throws Exception {
		ActivityController<MainImageActivity> page = Robolectric.buildActivity(MainImageActivity.class).setup();
		page.destroy();
		// Only this page was opened here, so after destroy no receiver for the refresh action may
		// remain.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("mmy_mc_home_refresh")).isEmpty());
	}
}
