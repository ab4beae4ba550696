package com.android.miaochuan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.android.miaochuan.R;
import com.android.miaochuan.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {

	@Before
	public void loopback() {
		// Broadcasts go to loopback, so no packets leave the machine.
		AppConfig.broadcastAddress = "127.0.0.1";
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void inviteFromFriendsScreenSendsTheSmsAndCancelReturns() {
		ConnectionFriendsActivity friends = Robolectric.buildActivity(ConnectionFriendsActivity.class).setup().get();
		friends.findViewById(R.id.invite_friend).performClick();
		Intent start = shadowOf(friends).getNextStartedActivity();
		InviteFriendsActivity activity = Robolectric.buildActivity(InviteFriendsActivity.class, start).setup().get();

		activity.findViewById(R.id.invite_send).performClick();
		// The SMS is a view intent with the mms-sms type, carrying the text in "sms_body".
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").endsWith("http://download.example/5"));

		activity.findViewById(R.id.invite_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyReturnsAndHomeLeavesTheNotification() {
		ActivityController<InviteFriendsActivity> controller = Robolectric.buildActivity(InviteFriendsActivity.class)
				.setup();
		// Both down and up are dispatched, as a real key press would send.
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(controller.get().isFinishing());
		// Stopping after a back-finish must not leave the notification.
		controller.pause().stop();
		assertNull(shadowOf(notifications()).getNotification(2012719));

		// Left by the Home key: the home screen is told and the app stays in the notification bar.
		controller = Robolectric.buildActivity(InviteFriendsActivity.class).setup();
		controller.pause().stop();
		assertNotNull(shadowOf(notifications()).getNotification(2012719));
		// The home broadcast is the first one sent in this test.
		assertEquals("mmy_mc_goto_home", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		// Coming back to the screen removes the notification again.
		controller.restart().start().resume();
		assertNull(shadowOf(notifications()).getNotification(2012719));
	}
}
