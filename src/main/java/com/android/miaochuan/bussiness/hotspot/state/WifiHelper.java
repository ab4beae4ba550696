/*
 * Wi-Fi operations used by the hotspot code: scanning, joining a scanned hotspot, rejoining the
 * earlier network, and state queries.
 */
package com.android.miaochuan.bussiness.hotspot.state;

import android.net.wifi.ScanResult;

import java.util.List;

public interface WifiHelper {

	List getScanResults();

	boolean connectTo(ScanResult result);

	boolean enableWifi();

	boolean reconnectPreviousNetwork();
	
	boolean isApOpened();
	
	int getWifiState();
}
