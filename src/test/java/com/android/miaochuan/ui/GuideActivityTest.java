package com.android.miaochuan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.android.miaochuan.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void lastPageClosesGuideAndStoresDefaultSwitchesOncePerVersion() {
		ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
		GuideActivity activity = controller.get();
		// The gallery is the first child of the content view.
		Gallery gallery = (Gallery) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(4, gallery.getAdapter().getCount());
		assertEquals(2130837574, (int) activity.galleryAdapter.getItem(3));

		SharedPreferences preferences = UserPrefs.getPreferences(activity);
		// Set to false first, so reading true later proves the guide wrote the defaults.
		preferences.edit().putBoolean("transfer_ask", false).commit();
		View page = gallery.getAdapter().getView(0, null, gallery);
		// A recycled page view is reused for the next image.
		assertEquals(page, gallery.getAdapter().getView(1, page, gallery));
		// Tapping a page before the last one leaves the guide open. Only position 3 closes it.
		gallery.performItemClick(page, 2, 2);
		assertFalse(activity.isFinishing());
		gallery.performItemClick(page, 3, 3);

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(preferences.getBoolean("connect_ask", false));
		assertTrue(preferences.getBoolean("transfer_ask", false));
		// "1.0first" false marks this version's guide as seen. That is what keeps the second guide
		// below from resetting the switches.
		assertFalse(preferences.getBoolean("1.0first", true));

		// A second guide of the same version leaves the user's choices alone.
		preferences.edit().putBoolean("transfer_ask", false).commit();
		Robolectric.buildActivity(GuideActivity.class).setup().get().finish();
		assertFalse(preferences.getBoolean("transfer_ask", true));
	}
}
