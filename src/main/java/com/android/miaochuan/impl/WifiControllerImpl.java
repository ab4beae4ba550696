/*
 * Implements WifiController by delegating each call to a WifiHelper built from the same Context,
 * adding configuration rewriting and lazy scanning.
 */
package com.android.miaochuan.impl;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

import com.android.miaochuan.net.WifiController;
import com.android.miaochuan.wifi.WifiConfigHelper;
import com.android.miaochuan.wifi.WifiHelper;

import java.util.List;

public class WifiControllerImpl implements WifiController{

	private WifiHelper helper = null;
	private Context context = null;
	
	public WifiControllerImpl(Context context){
		this.helper = new WifiHelper(context);
		this.context = context;
	}
	@Override
	public boolean enableWifi() {
		return helper.enableWifi();
	}

	@Override
	public boolean enableNetwork(WifiConfiguration config) {
		// Edits config in place, wrapping its SSID and key in quotes, so they must arrive
		// unquoted.
		WifiConfiguration c = WifiConfigHelper.getInstance(context).configureWpaPskQuoted(config, config.SSID, config.preSharedKey);
		return helper.addNetwork(c);
	}

	@Override
	public boolean disableNetwork(int id) {
		return helper.removeNetwork(id);
	}
	
	@Override
	public boolean isWifiConnected() {
		int id = this.helper.getCurrentNetworkId();
		// Any id but -1 counts as connected, including the 0 WifiHelper returns when connection
		// info is null.
		return id != -1;
	}

	@Override
	public int getWifiState() {
		return helper.getWifiState();
	}

	@Override
	public WifiInfo getConnectionInfo() {
		return this.helper.getConnectionInfo();
	}

	@Override
	public List getScanResults() {
		// Returns a fresh scan's results.
		return this.helper.fetchScanResults();
	}

	@Override
	public List getConfiguredNetworks() {
		List list = helper.getConfiguredNetworks();
		// The helper's list is filled only by scan, so the first call scans before reading it.
		if(list == null){
			helper.scan();
		}
		return helper.getConfiguredNetworks();
	}
	
}
