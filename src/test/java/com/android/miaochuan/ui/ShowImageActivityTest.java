package com.android.miaochuan.ui;

import static com.android.miaochuan.ui.TestPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.listener.ImageBean;
import com.android.miaochuan.transfer.FileDataVo;
import com.android.miaochuan.ui.imageloader.ActivityStack;
import com.android.miaochuan.ui.view.MyGallery;
import com.android.miaochuan.ui.view.MyImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ArrayList<ImageBean> images = new ArrayList<ImageBean>();
	private ShowImageActivity activity;
	private MyGallery gallery;
	/**
	 * Event times are advanced by hand so each event is later than the one before and tap gaps are
	 * exact.
	 */
	private long time = SystemClock.uptimeMillis();

	@Before
	public void open() throws Exception {
		for (String name : new String[] { "a.png", "b.png", "c.png" }) {
			File file = new File(app.getFilesDir(), name);
			FileOutputStream out = new FileOutputStream(file);
			// 600x400 images on the 320 px wide test screen fit at 320/600, about 0.533.
			Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			ImageBean image = new ImageBean();
			image.setFileName(name);
			image.setPath(file.getPath());
			image.setType("image/png");
			images.add(image);
		}
		Intent intent = new Intent(app, ShowImageActivity.class);
		intent.putParcelableArrayListExtra("image_list", images);
		intent.putExtra("position", 1);
		activity = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
		gallery = (MyGallery) activity.findViewById(R.id.gallery);
		// The image is decoded in the background; poll until the selected view holds it.
		waitFor(() -> gallery.getSelectedView() instanceof MyImageView);
	}

	private String shown() {
		return ((ImageBean) gallery.getSelectedItem()).getFileName();
	}

	private float scale() {
		float[] values = new float[9];
		((ImageView) gallery.getSelectedView()).getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void touch(int action, float x) {
		gallery.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 200, 0));
		// Each event is 20 ms after the previous one.
		time += 20;
	}

	private void tap() {
		touch(MotionEvent.ACTION_DOWN, 160);
		touch(MotionEvent.ACTION_UP, 160);
	}

	// A release after the gallery has moved starts its settling runnable, which reposts itself at
	// the same instant of the paused test clock; so a gesture that moves the gallery ends a test.
	@Test
	public void opensAtThePositionAndZoomsByDoubleTapAndPinch() throws Exception {
		assertEquals("b.png", shown());
		float fit = scale();
		assertEquals(320f / 600, fit, 0.01f);

		tap();
		// A 60 ms gap keeps the two taps close enough to count as one double tap.
		time += 60;
		tap();
		// Lets the zoom finish before the scale is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Scale 1 is the image at its own pixel size; a second double tap returns to the fitted
		// scale.
		assertEquals(1f, scale(), 0.01f);
		tap();
		time += 60;
		tap();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(fit, scale(), 0.01f);

		MotionEvent.PointerProperties[] pointers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// The two pointers need different ids to be tracked as two fingers.
		pointers[1].id = 1;
		touch(MotionEvent.ACTION_DOWN, 100);
		// Finger spread goes from 100 px (50 each side) to 150 px (75 each side), a ratio of 1.5,
		// so the scale becomes fit * 1.5.
		for (float spread : new float[] { 50, 75 }) {
			MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			at[0].x = 160 - spread;
			at[1].x = 160 + spread;
			at[0].y = at[1].y = 200;
			gallery.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 2, pointers, at, 0, 0, 1, 1, 0, 0, 0, 0));
			time += 20;
		}
		assertEquals(fit * 1.5f, scale(), 0.01f);
	}

	@Test
	public void swipeShowsTheNextImage() throws Exception {
		// Eleven events drag 300 px left with no release, enough to move the gallery on to the
		// next image.
		for (float x = 300; x >= 0; x -= 30) {
			touch(x == 300 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x);
		}
		assertEquals("c.png", shown());
	}

	@Test
	public void tapShowsTheBarWhoseButtonsShareShowDeleteAndClose() throws Exception {
		View bar = activity.findViewById(R.id.bottom_bar);
		tap();
		// 400 ms lets a lone tap be taken as a single tap rather than the start of a double tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.VISIBLE, bar.getVisibility());

		activity.findViewById(R.id.share_layout).performClick();
		// With no connected friend, sharing only shows this toast.
		waitFor(() -> app.getString(R.string.toast_friends_are_not_connected).equals(ShadowToast.getTextOfLatestToast()));
		// TestPeer sets MuenActivity.targetUser, so this second share really sends.
		TestPeer friend = new TestPeer();
		activity.findViewById(R.id.share_layout).performClick();
		FileDataVo sent = friend.receive();
		assertEquals("b.png", sent.getFileName());
		assertEquals("image", sent.getMold());

		activity.findViewById(R.id.properties_layout).performClick();
		assertEquals("属性", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageDialogTitle)).getText().toString());

		File second = new File(images.get(1).getPath());
		activity.findViewById(R.id.delete_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.firstButton).performClick();
		assertFalse(second.exists());
		// Deleting the shown image removes it from the list, 3 to 2, and the viewer stays open.
		assertEquals(2, activity.imageList.size());
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.close_layout).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void galleriesBuiltInCodeTakeATouch() throws Exception {
		// Both code constructors are covered; the test passes as long as a touch does not throw.
		for (MyGallery built : new MyGallery[] { new MyGallery(activity), new MyGallery(activity, null, 0) }) {
			activity.addContentView(built, new ViewGroup.LayoutParams(320, 400));
			built.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 160, 200, 0));
		}
	}

	@Test
	public void aClosedViewerLeavesTheActivityStack() throws Exception {
		Intent intent = new Intent(app, ShowImageActivity.class);
		intent.putParcelableArrayListExtra("image_list", images);
		Robolectric.buildActivity(ShowImageActivity.class, intent).setup().destroy();
		// Destroying the second viewer must take it off the stack and leave the first on top.
		assertSame(activity, ActivityStack.getInstance().getTopActivity());
	}
}
