package com.android.miaochuan.ui;

import static com.android.miaochuan.ui.TestPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.listener.MovieBean;
import com.android.miaochuan.transfer.FileDataVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Covers the media page over one song and two clips, with the clip's size, length and one frame
 * given to Robolectric's retriever.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMovieActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private MainMovieActivity activity;

	private File media(Uri table, String name, String mime, long duration) throws Exception {
		File file = new File(app.getFilesDir(), name);
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		file.setLastModified(1500000000000L);
		ContentValues row = new ContentValues();
		// The title is the name up to the dot, and that is what the cells show: "旅行.mp4" becomes
		// "旅行".
		row.put(MediaStore.MediaColumns.TITLE, name.substring(0, name.indexOf('.')));
		row.put(MediaStore.MediaColumns.DATA, file.getPath());
		// 3072 bytes is what the "3K" cell of the zero-length clip shows.
		row.put(MediaStore.MediaColumns.SIZE, 3072);
		row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
		row.put(MediaStore.Audio.Media.DURATION, duration);
		row.put(MediaStore.Audio.Media.TITLE_KEY, name);
		app.getContentResolver().insert(table, row);
		return file;
	}

	@Before
	public void start() throws Exception {
		MediaRows.register();
		media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "歌.mp3", "audio/mpeg", 45000);
		File clip = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "旅行.mp4", "video/mp4", 125000);
		// With a duration of 0, this clip's cell shows its size in place of a length.
		media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "婚礼.mp4", "video/mp4", 0);
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
		// 62,500,000 µs is half of the 125,000 ms length; the thumbnail wait below needs a frame
		// at exactly that time.
		ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 62500000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		activity = Robolectric.buildActivity(MainMovieActivity.class).setup().get();
		waitFor(() -> activity.adapter != null);
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < activity.adapter.getCount(); i++) {
			names.add(((MovieBean) activity.adapter.getItem(i)).getFileName());
		}
		return names;
	}

	private View cell(int position) {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.gridView.getChildAt(position);
	}

	private static String text(View cell, int id) {
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	private PopupWindow tap(int position) {
		activity.gridView.performItemClick(cell(position), position, position);
		return shadowOf(app).getLatestPopupWindow();
	}

	@Test
	public void listsVideosThenAudioWithDurationTitleAndDate() throws Exception {
		// Both videos are expected before the song.
		assertEquals(java.util.Arrays.asList("婚礼", "旅行", "歌"), names());
		assertEquals("共有3段媒体文件", activity.emptyText.getText().toString());
		// 125,000 ms is 125 s, shown as 2 minutes and 5 seconds.
		assertEquals("2'5\"", text(cell(1), R.id.text_line_1));
		assertEquals("旅行", text(cell(1), R.id.text_line_0));
		assertEquals("07月14日", text(cell(1), R.id.rvideo_duration_tv));
		// 45,000 ms is under a minute, so only the seconds show.
		assertEquals("45\"", text(cell(2), R.id.text_line_1));
		assertEquals("3K", text(cell(0), R.id.text_line_1));
		final ImageView thumbnail = (ImageView) cell(1).findViewById(R.id.voice_icon);
		// The thumbnail is set off the main thread, so poll until the placeholder is replaced.
		waitFor(() -> shadowOf(thumbnail.getDrawable()).getCreatedFromResId() != R.drawable.mc_void);

		// The home menu's refresh asks for a new scan while this page is the one shown.
		MuenActivity.currentView = 1;
		app.sendBroadcast(new Intent("mmy_mc_home_refresh"));
		shadowOf(Looper.getMainLooper()).idle();
		// currentView is static; put it back so the next test starts from the first page.
		MuenActivity.currentView = 0;
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_MOUNTED, sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void popupPlaysDeletesAndShowsProperties() throws Exception {
		tap(1).getContentView().findViewById(R.id.popview_action_send).performClick();
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		assertTrue(play.getData().getPath().endsWith("旅行.mp4"));

		tap(1).getContentView().findViewById(R.id.popview_action_info).performClick();
		assertEquals("属性", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.messageDialogTitle));

		// Position 2 is the song; keep its path before it leaves the adapter.
		File song = new File(((MovieBean) activity.adapter.getItem(2)).getPath());
		tap(2).getContentView().findViewById(R.id.popview_action_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.firstButton).performClick();
		assertFalse(song.exists());
		assertEquals(java.util.Arrays.asList("婚礼", "旅行"), names());
		assertEquals("共有2段媒体文件", activity.emptyText.getText().toString());
	}

	@Test
	public void popupSendFliesAudioToTheFriendAsMusic() throws Exception {
		TestPeer friend = new TestPeer();
		tap(2).getContentView().findViewById(R.id.popview_action_animate).performClick();
		FileDataVo sent = friend.receive();
		assertEquals("music", sent.getMold());
		assertEquals("mmywifiap/music/", sent.getSavePath());
		// The length travels in milliseconds, as stored in the row.
		assertEquals(45000, sent.getMovieDuration());
	}

	@Test
	public void removingAnItemShiftsTheRowsAfterIt() throws Exception {
		assertEquals("婚礼", text(cell(0), R.id.text_line_0));
		activity.adapter.remove(activity.adapter.getItem(0));
		// The cells must rebind after a removal; a stale view would still show the removed title.
		assertEquals("旅行", text(cell(0), R.id.text_line_0));
		assertEquals("45\"", text(cell(1), R.id.text_line_1));
	}

	@Test
	public void closingThePageStopsItsScanReceiver() throws Exception {
		// The page opened for every test keeps its receiver; the one closed here drops its own.
		Robolectric.buildActivity(MainMovieActivity.class).setup().destroy();
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("mmy_mc_home_refresh")).size());
	}
}
