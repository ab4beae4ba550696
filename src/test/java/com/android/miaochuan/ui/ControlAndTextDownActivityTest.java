package com.android.miaochuan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.miaochuan.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ControlAndTextDownActivityTest {

	@Test
	public void controlActivityFinishesAfter100ms() {
		ControlActivity activity = Robolectric.buildActivity(ControlActivity.class).setup().get();
		assertFalse(activity.isFinishing());
		// The finish is delayed. It has not happened at setup, and 100 ms of idling runs it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void textDownShowsProgressDialog() {
		// The dialog opens during setup, so right afterwards it is the latest dialog.
		Robolectric.buildActivity(TextDownActivity.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull((ProgressBar) dialog.findViewById(R.id.progressBar_data));
		assertEquals("正在下载", ((TextView) dialog.findViewById(R.id.file_title)).getText().toString());
		// the progress layout is laid into the dialog at AppConfig.dialogWidth
		assertEquals(400, ((View) dialog.findViewById(R.id.file_icon).getParent()).getLayoutParams().width);
	}
}
