package com.android.miaochuan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.android.miaochuan.R;
import com.android.miaochuan.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * A fresh install (no user, this version's guide not seen), in a JVM of its own so that no other
 * test has stored a user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class MuenFirstRunTest {

	@Test
	public void firstRunShowsTheGuideThenAsksForTheUser() {
		AppConfig.broadcastAddress = "127.0.0.1";
		Activity activity = Robolectric.buildActivity(MuenActivity.class).setup().get();
		// Runs the work posted to the main looper before looking for started activities.
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult guide = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GuideActivity.class.getName(), guide.intent.getComponent().getClassName());

		// Left by Back, the guide returns no result: the user is still asked for a name.
		shadowOf(activity).receiveResult(guide.intent, Activity.RESULT_CANCELED, null);
		IntentForResult user = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SetUserInfoActivity.class.getName(), user.intent.getComponent().getClassName());
		// No "isUpdate" extra: the user is being created, not edited.
		assertFalse(user.intent.hasExtra("isUpdate"));

		// The chosen built-in avatar becomes the own logo in the bottom bar.
		shadowOf(activity).receiveResult(user.intent, Activity.RESULT_OK, new Intent().putExtra("logo_state", 3));
		ImageView logo = (ImageView) activity.findViewById(R.id.muen_logo);
		// "logo_state" 3 selects AppConfig.iconIds[3].
		assertEquals(AppConfig.iconIds[3], shadowOf(logo.getDrawable()).getCreatedFromResId());
	}
}
