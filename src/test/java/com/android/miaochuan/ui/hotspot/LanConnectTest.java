package com.android.miaochuan.ui.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miaochuan.FriendPhone;
import com.android.miaochuan.R;
import com.android.miaochuan.ui.ShadowSdkSandboxActivityAuthority;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.ui.ConnectionFriendsActivity;
import com.android.miaochuan.ui.MuenActivity;
import com.android.miaochuan.ui.adapter.ImagePagerAdapter;
import com.android.miaochuan.ui.view.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job: tap a LAN friend, who refuses once and then accepts; then a friend asks this phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class LanConnectTest {

	@Test
	public void refusedShowsDialogAndAcceptedReturnsThePeer() throws Exception {
		FriendPhone.setUpApp(RuntimeEnvironment.getApplication());
		MuenActivity main = Robolectric.buildActivity(MuenActivity.class).setup().get();
		main.findViewById(R.id.muen_invite_friends).performClick();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		final ConnectionFriendsActivity activity = Robolectric.buildActivity(ConnectionFriendsActivity.class, intent)
				.setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		FriendPhone friend = new FriendPhone();
		// Look-up is resent every 2 s, up to 10 times (20 s in all), because a UDP datagram that
		// arrives before the screen is listening is lost.
		for (int i = 0; i < 10 && !FriendPhone.waitFor(() -> pager.getVisibility() == 0, 2000); i++) {
			friend.send("mmy_udp_look_up");
		}
		LinearLayout page = (LinearLayout) ((ImagePagerAdapter) pager.getAdapter()).views.get(0);
		GridView grid = (GridView) page.getChildAt(0);

		// Tile 0 is the friend that answered the look-up.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		LoadingDialog progress = (LoadingDialog) ShadowDialog.getLatestDialog();
		// The title is built from the name in the friend's reply.
		assertEquals("正在连接 小明", ((TextView) progress.findViewById(R.id.title)).getText().toString());
		UdpVo request = friend.await("mmy_udp_frist_connect", 10000);
		assertEquals("我", request.getName());
		friend.send("mmy_udp_connection_refused");
		// The refusal replaces the progress dialog, so the wait is for a different latest dialog.
		assertTrue(FriendPhone.waitFor(() -> ShadowDialog.getLatestDialog() != progress, 10000));
		Dialog refused = ShadowDialog.getLatestDialog();
		assertFalse(progress.isShowing());
		// The message text is the first child of messageDialogMiddle.
		TextView text = (TextView) ((ViewGroup) refused.findViewById(R.id.messageDialogMiddle)).getChildAt(0);
		assertEquals("小明拒绝了您的连接，只有两个人连接上才可以互传内容。", text.getText().toString());
		refused.findViewById(R.id.firstButton).performClick();
		assertFalse(refused.isShowing());
		// A refusal leaves the screen open for another try.
		assertFalse(activity.isFinishing());

		// The user closes the connecting dialog: a refusal that comes after it shows nothing.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		final Dialog closed = ShadowDialog.getLatestDialog();
		// The request must arrive before the dialog is closed, so the refusal answers a request
		// that was really sent.
		assertNotNull(friend.await("mmy_udp_frist_connect", 10000));
		closed.findViewById(R.id.close).performClick();
		friend.send("mmy_udp_connection_refused");
		// The absence of a new dialog is shown by letting the wait run out, so this step always
		// costs 6 s.
		assertFalse(FriendPhone.waitFor(() -> ShadowDialog.getLatestDialog() != closed, 6000));

		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertNotNull(friend.await("mmy_udp_frist_connect", 10000));
		friend.send("mmy_allow_connect");
		assertTrue(FriendPhone.waitFor(activity::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(1, result.getIntExtra("init_type", 0));
		UdpVo peer = (UdpVo) result.getSerializableExtra("bean");
		assertEquals(FriendPhone.MAC, peer.getWifimc());
		// InetAddress.toString prints the host part, empty here, before the slash and the loopback
		// address the friend sends from.
		assertEquals("/127.0.0.1", String.valueOf(peer.getInetAddress()));
		// Delivers the result as the framework would, with the intent that started the screen.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, result);
		assertEquals("小明", MuenActivity.targetUser.getName());

		// Another friend asks this phone while its friends screen is open; the user agrees.
		ConnectionFriendsActivity again = Robolectric.buildActivity(ConnectionFriendsActivity.class, intent)
				.setup().get();
		// Taken before the ask is sent, so the wait below sees only the ask dialog.
		final Dialog before = ShadowDialog.getLatestDialog();
		UdpVo ask = friend.message("mmy_udp_frist_connect");
		ask.setName("小红");
		// A MAC other than FriendPhone.MAC makes this ask come from a peer other than the one just
		// connected.
		ask.setWifimc("cc:cc:cc:cc:cc:03");
		friend.send(ask);
		assertTrue(FriendPhone.waitFor(() -> ShadowDialog.getLatestDialog() != before, 10000));
		// firstButton agrees here, as it closed the refusal dialog above.
		ShadowDialog.getLatestDialog().findViewById(R.id.firstButton).performClick();
		assertNotNull(friend.await("mmy_allow_connect", 8000));
		// Agreeing to an incoming ask finishes the screen, as an accepted outgoing request does.
		assertTrue(FriendPhone.waitFor(again::isFinishing, 5000));
	}
}
