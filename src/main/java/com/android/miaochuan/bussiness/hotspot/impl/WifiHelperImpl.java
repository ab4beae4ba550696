/*
 * Wraps a WifiController to list only hotspots whose SSID passes PatternUtil.isPelvodexName, to
 * join such a hotspot with the shared default password, and to rejoin the network that was active
 * before. On its first call, connectTo records the id of the connected network before it disables
 * the matching saved networks, so reconnectPreviousNetwork can return to it through the system
 * WifiManager. One instance is shared process-wide and keeps the context it was first built with.
 */
package com.android.miaochuan.bussiness.hotspot.impl;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.android.miaochuan.bussiness.hotspot.factory.ApStateFactory;
import com.android.miaochuan.bussiness.hotspot.state.WifiHelper;
import com.android.miaochuan.factory.WifiFactory;
import com.android.miaochuan.net.WifiController;
import com.android.miaochuan.wifi.WifiConfigHelper;
import com.android.miaochuan.util.PatternUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiHelperImpl implements WifiHelper {

	private static WifiHelperImpl instance = null;
	private WifiController wifiBase = null;
	/**
	 * This pattern field is never read. Filtering goes through PatternUtil.isPelvodexName.
	 */
	private String ssidPattern = "^\"*sharebox[一-龥_a-z0-9A-Z -]*_\\d\"*$";
	private Context context = null;
	/**
	 * -1 means not yet resolved; once updateNetworkId sets it, nothing resets it.
	 */
	private int networkId = -1;

	private WifiHelperImpl(Context context) {
		wifiBase = WifiFactory.createWifi(context);
		this.context = context;
	}

	public static WifiHelperImpl getInstance(Context context) {
		if (instance == null) {
			// Double-checked locking: only the first caller's context is used.
			synchronized (WifiHelperImpl.class) {
				if (instance == null) {
					instance = new WifiHelperImpl(context);
				}
			}
		}
		return instance;
	}

	private List filterShareHotspots() {
		List list = wifiBase.getScanResults();
		List filterList = null;
		// Returns null, not an empty list, when the raw scan has no entries; a non-empty scan with
		// no matching names gives an empty list.
		if (list != null && list.size() > 0) {
			filterList = new ArrayList();
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				ScanResult item = (ScanResult) iter.next();
				if (PatternUtil.isPelvodexName(item.SSID)) {
					filterList.add(item);
				}
			}
		}
		return filterList;
	}

	private void updateNetworkId() {
		String ssid = wifiBase.getConnectionInfo().getSSID();
		// Lets extra quote characters surround the connected SSID when it is compared with saved
		// entries.
		String s = "^\"*" + ssid + "\"*$";
		List configuredNetworks = wifiBase.getConfiguredNetworks();
		if (configuredNetworks != null && configuredNetworks.size() > 0) {
			for (int i = 0; i < configuredNetworks.size(); i++) {
				WifiConfiguration temp = (WifiConfiguration) configuredNetworks
						.get(i);
				String configSsid = temp.SSID;
				if (configSsid != null && PatternUtil.matches(s, configSsid)) {
					networkId = temp.networkId;// 记录当前已连接网络的ID
					break;
				}
			}
		}
		// When no configured network matches, it falls back to id 0, so reconnectPreviousNetwork then
		// targets network 0.
		if (networkId == -1) {
			networkId = 0;
		}
	}

	@Override
	public List getScanResults() {
		return filterShareHotspots();
	}

	@Override
	public boolean connectTo(ScanResult result) {
		// Resolved before anything is disabled, so the recorded id is the network in use at the
		// first connect.
		if (networkId == -1) {
			updateNetworkId();
		}
		List list = wifiBase.getConfiguredNetworks();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				WifiConfiguration item = (WifiConfiguration) list.get(i);
				// Every saved entry with a matching name is disabled, not only the target, before
				// the new configuration is enabled.
				if (PatternUtil.isPelvodexName(item.SSID)) {
					wifiBase.disableNetwork(item.networkId);// 禁用已保存的同类热点
				}
			}
		}
		// A fresh configuration carrying only the scanned SSID and
		// WifiConfigHelper.defaultPassword is handed to the controller, and its boolean result is
		// returned as is.
		WifiConfiguration update = new WifiConfiguration();
		update.SSID = result.SSID;
		update.preSharedKey = WifiConfigHelper.defaultPassword;
		boolean ret = wifiBase.enableNetwork(update);
		return ret;
	}

	@Override
	public boolean enableWifi() {
		return wifiBase.enableWifi();
	}

	@Override
	public boolean reconnectPreviousNetwork() {
		WifiManager manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// The second argument asks the system to disable other networks. If connectTo has never
		// run, networkId is still -1 here.
		return manager.enableNetwork(networkId, true);
	}

	@Override
	public boolean isApOpened() {
		// Builds a new ApStateImpl on each call instead of reusing one.
		return !ApStateFactory.createApStateChecker(context).isApClosed();
	}

	@Override
	public int getWifiState() {
		return wifiBase.getWifiState();
	}

}
