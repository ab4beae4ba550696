package com.android.miaochuan.ui;

import static org.junit.Assert.assertEquals;

import android.net.wifi.ScanResult;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.android.miaochuan.listener.ConnFriendsBean;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.ui.adapter.ImagePagerAdapter;
import com.android.miaochuan.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * How each refresh (DeviceListUpdater) merges into the tiles the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsListTest {

	@Before
	public void loopback() {
		// Broadcasts go to loopback, so no packets leave the machine.
		AppConfig.broadcastAddress = "127.0.0.1";
	}

	private static List<ScanResult> hotspots(String... ssids) {
		List<ScanResult> list = new ArrayList<ScanResult>();
		for (String ssid : ssids) {
			ScanResult result = new ScanResult();
			result.SSID = ssid;
			list.add(result);
		}
		return list;
	}

	private static List<UdpVo> peer(String name, String mac) {
		UdpVo vo = new UdpVo();
		vo.setName(name);
		vo.setWifimc(mac);
		return Collections.singletonList(vo);
	}

	/**
	 * Tile names across all pages, in page and grid order.
	 */
	private static List<String> tiles(ConnectionFriendsActivity activity) {
		List<String> names = new ArrayList<String>();
		ImagePagerAdapter pages = (ImagePagerAdapter) ((android.support.v4.view.ViewPager) activity
				.findViewById(com.android.miaochuan.R.id.view_pager)).getAdapter();
		for (Object page : pages.views) {
			ListAdapter adapter = ((GridView) ((LinearLayout) page).getChildAt(0)).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				names.add(((ConnFriendsBean) adapter.getItem(i)).getName());
			}
		}
		return names;
	}

	@Test
	public void friendsFoundLaterJoinTheTilesAndOddNamesAreSkipped() {
		ConnectionFriendsActivity activity = Robolectric.buildActivity(ConnectionFriendsActivity.class).setup().get();
		// "老王_7" gets no tile. A null peer list counts as no peers found.
		activity.mergeDevices(hotspots("pelvodex老王_7", "pelvodexbob_1"), null);
		assertEquals(Arrays.asList("bob"), tiles(activity));

		activity.mergeDevices(hotspots("pelvodexbob_1"), peer("小明", "bb:bb:bb:bb:bb:02"));
		// 小明 keeps his place, and the hotspot found later is added after him rather than before
		// the peers.
		activity.mergeDevices(hotspots("pelvodexbob_1", "pelvodex小红_4"), peer("小明", "bb:bb:bb:bb:bb:02"));
		assertEquals(Arrays.asList("bob", "小明", "小红"), tiles(activity));
	}

	@Test
	public void aFriendMissingThreeRefreshesInARowDropsOut() {
		ConnectionFriendsActivity activity = Robolectric.buildActivity(ConnectionFriendsActivity.class).setup().get();
		List<ScanResult> bob = hotspots("pelvodexbob_1");
		// Two misses, then 小明 is seen again, which restarts his count. Two more misses keep him.
		// Only the third miss in a row drops him.
		activity.mergeDevices(bob, peer("小明", "bb:bb:bb:bb:bb:02"));
		activity.mergeDevices(bob, null);
		activity.mergeDevices(bob, null);
		activity.mergeDevices(bob, peer("小明", "bb:bb:bb:bb:bb:02"));
		activity.mergeDevices(bob, null);
		activity.mergeDevices(bob, null);
		assertEquals(Arrays.asList("bob", "小明"), tiles(activity));
		activity.mergeDevices(bob, null);
		assertEquals(Arrays.asList("bob"), tiles(activity));
	}
}
