package com.android.miaochuan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.android.miaochuan.FriendPhone;
import com.android.miaochuan.R;
import com.android.miaochuan.listener.ConnFriendsBean;
import com.android.miaochuan.ui.adapter.ImagePagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class ConnectionFriendsActivityTest {

	/**
	 * Counts the scan-result broadcasts sent so far. A refresh is proven only by this count
	 * rising.
	 */
	private static int scans() {
		int n = 0;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Each pager page is a LinearLayout whose first child is the GridView of tiles.
	 */
	private static ConnFriendsBean tile(ViewPager pager, int page, int index) {
		LinearLayout layout = (LinearLayout) ((ImagePagerAdapter) pager.getAdapter()).views.get(page);
		ListAdapter adapter = ((GridView) layout.getChildAt(0)).getAdapter();
		return (ConnFriendsBean) adapter.getItem(index);
	}

	@Test
	public void opensFromMainScreenAndPagesShareHotspotsAndLanPeers() throws Exception {
		WifiManager wifi = FriendPhone.setUpApp(RuntimeEnvironment.getApplication());
		List<ScanResult> scan = new ArrayList<ScanResult>();
		// Six prefixed hotspots fill page 0 (indexes 0 to 5). "homenet" gets no tile, so the LAN
		// peer opens page 1.
		for (String ssid : new String[] { "pelvodex小红_0", "homenet", "pelvodexbob_1", "pelvodex老张_2",
				"pelvodexamy_3", "pelvodex李四_4", "pelvodextom_5" }) {
			ScanResult result = new ScanResult();
			result.SSID = ssid;
			scan.add(result);
		}
		shadowOf(wifi).setScanResults(scan);
		MuenActivity main = Robolectric.buildActivity(MuenActivity.class).setup().get();
		main.findViewById(R.id.muen_invite_friends).performClick();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		final ConnectionFriendsActivity activity = Robolectric.buildActivity(ConnectionFriendsActivity.class, intent)
				.setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.view_page_sign_layout);

		// The friend's keep-alive beacon, until its tile joins the six hotspots.
		FriendPhone friend = new FriendPhone();
		// A UDP beacon can be lost, so it is resent up to ten times, each with a 2 s wait: at most
		// about 20 s.
		for (int i = 0; i < 10 && !FriendPhone.waitFor(() -> pager.getAdapter().getCount() == 2, 2000); i++) {
			friend.send("mmy_udp_look_up");
		}
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		assertEquals("小红", tile(pager, 0, 0).getName());
		assertEquals("pelvodextom_5", tile(pager, 0, 5).getSsid());
		// The number after the underscore becomes the logo state: "_5" gives 5.
		assertEquals(5, tile(pager, 0, 5).getLogoState());
		ConnFriendsBean peer = tile(pager, 1, 0);
		assertEquals("小明", peer.getName());
		assertEquals(2, peer.getType());
		// The friend runs on this machine, so its address is loopback.
		assertEquals("/127.0.0.1", String.valueOf(peer.getUdpVo().getInetAddress()));

		pager.setCurrentItem(1);
		FriendPhone.waitFor(() -> activity.currentIndex == 1, 1000);
		assertEquals(R.drawable.mc_cf_item_select, shadowOf(((android.widget.ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());

		// The count is taken before the click so that only scans started by refresh raise it.
		int scans = scans();
		activity.findViewById(R.id.connect_refresh).performClick();
		assertTrue(FriendPhone.waitFor(() -> scans() > scans, 3000));

		activity.findViewById(R.id.muen_back).performClick();
		assertTrue(activity.isFinishing());
		// Back finishes with no result set, so the main screen gets RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
