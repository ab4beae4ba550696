package com.android.miaochuan.ui.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.miaochuan.FriendPhone;
import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.dispatch.DispatchManager;
import com.android.miaochuan.bussiness.task.TaskManager;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.ui.ConnectionFriendsActivity;
import com.android.miaochuan.ui.adapter.ImagePagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Collections;

/**
 * Job: a share-hotspot tile joins the friend's hotspot, then asks the friend to connect.
 */
@RunWith(RobolectricTestRunner.class)
public class HotspotJoinTest {

	/**
	 * Saved configurations hold the SSID in double quotes, so callers pass the quoted form. Gives
	 * null when nothing matches.
	 */
	private static WifiConfiguration saved(WifiManager wifi, String ssid) {
		for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
			if (ssid.equals(config.SSID)) {
				return config;
			}
		}
		return null;
	}

	@Test
	public void hotspotTileJoinsTheNetworkAndSendsTheRequest() throws Exception {
		final WifiManager wifi = FriendPhone.setUpApp(RuntimeEnvironment.getApplication());
		WifiConfiguration home = new WifiConfiguration();
		home.SSID = "\"homenet\"";
		wifi.addNetwork(home);
		// The join must remove an old saved network of the same naming form, while the unrelated
		// home network stays.
		WifiConfiguration old = new WifiConfiguration();
		old.SSID = "\"pelvodex老张_1\"";
		wifi.addNetwork(old);
		ScanResult hotspot = new ScanResult();
		// Scan results carry the bare SSID, without the quotes a configuration uses.
		hotspot.SSID = "pelvodex小红_4";
		shadowOf(wifi).setScanResults(Collections.singletonList(hotspot));
		DispatchManager.getInstance().start();
		TaskManager.getInstance(RuntimeEnvironment.getApplication()).startReceiver();
		FriendPhone friend = new FriendPhone();
		final ConnectionFriendsActivity activity = Robolectric.buildActivity(ConnectionFriendsActivity.class)
				.setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		// 0 is View.VISIBLE: the pager shows once the scan has produced tiles.
		assertTrue(FriendPhone.waitFor(() -> pager.getVisibility() == 0, 6000));
		// The first page is a LinearLayout whose first child is the tile grid.
		GridView grid = (GridView) ((LinearLayout) ((ImagePagerAdapter) pager.getAdapter()).views.get(0)).getChildAt(0);

		// The hotspot is the only scan result, so it is tile 0.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertTrue(FriendPhone.waitFor(() -> saved(wifi, "\"pelvodex小红_4\"") != null, 5000));
		WifiConfiguration joined = saved(wifi, "\"pelvodex小红_4\"");
		// A passphrase goes into preSharedKey wrapped in double quotes.
		assertEquals("\"1234567890\"", joined.preSharedKey);
		// true is enableNetwork's disableOthers flag, so the phone switches to this network alone.
		assertEquals(Pair.create(joined.networkId, true), shadowOf(wifi).getLastEnabledNetwork());
		assertNull(saved(wifi, "\"pelvodex老张_1\""));
		assertNotNull(saved(wifi, "\"homenet\""));

		// The connection is faked only after the join. It uses the hotspot's bare SSID and an
		// address in 192.168.43.x, the usual Android hotspot range. The connect request is awaited
		// after this.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(FriendPhone.APP_MAC);
		shadowOf(info).setSSID("pelvodex小红_4");
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.43.2"));
		shadowOf(wifi).setConnectionInfo(info);
		UdpVo request = friend.await("mmy_udp_frist_connect", 10000);
		assertEquals("我", request.getName());
		friend.send("mmy_allow_connect");
		assertTrue(FriendPhone.waitFor(activity::isFinishing, 10000));
		// A peer reached over the hotspot comes back with init_type 1, like a LAN peer.
		assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("init_type", 0));
	}
}
