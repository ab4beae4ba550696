package com.android.miaochuan.ui.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.android.miaochuan.FriendPhone;
import com.android.miaochuan.R;
import com.android.miaochuan.ui.ShadowSdkSandboxActivityAuthority;
import com.android.miaochuan.ui.ConnectionFriendsActivity;
import com.android.miaochuan.ui.MuenActivity;
import com.android.miaochuan.ui.view.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: "创建热点" on the friends screen. SDK 35 has no setWifiApEnabled, so it fails cleanly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class CreateHotspotTest {

	/**
	 * Job: "创建热点" on the friends screen. SDK 35 has no setWifiApEnabled, so it fails cleanly.
	 */
	@Test
	public void createHotspotReportsFailureAndLeavesWifiOn() throws Exception {
		// This WifiManager is kept so the end of the test can check that the failed attempt left
		// Wi-Fi enabled.
		WifiManager wifi = FriendPhone.setUpApp(RuntimeEnvironment.getApplication());
		MuenActivity main = Robolectric.buildActivity(MuenActivity.class).setup().get();
		main.findViewById(R.id.muen_invite_friends).performClick();
		// The friends screen is started for a result. The same intent goes back through
		// receiveResult, so the main screen takes the reply as the answer to this request.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		ConnectionFriendsActivity friends = Robolectric.buildActivity(ConnectionFriendsActivity.class, intent)
				.setup().get();
		friends.findViewById(R.id.create_wifi_ap).performClick();
		assertTrue(friends.isFinishing());
		Intent result = shadowOf(friends).getResultIntent();
		// 2 marks the create-hotspot choice. A connected peer comes back as 1 in the join tests.
		assertEquals(2, result.getIntExtra("init_type", 0));

		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, result);
		LoadingDialog progress = (LoadingDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在建立热点...", ((TextView) progress.findViewById(R.id.title)).getText().toString());
		// The dialog waits up to 20 s for the hotspot to come up.
		assertTrue(FriendPhone.waitFor(() -> "热点创建失败".equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertFalse(progress.isShowing());
		// A failed attempt must not leave the phone without Wi-Fi.
		assertTrue(wifi.isWifiEnabled());
	}
}
