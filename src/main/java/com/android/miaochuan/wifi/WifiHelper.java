/*
 * Wraps the system WifiManager for the other Wi-Fi classes. Scan results and configured networks
 * are cached and refreshed only by scan, so getConfiguredNetworks returns null before the first
 * scan.
 */
package com.android.miaochuan.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiHelper {
	private WifiManager wifiManager;
	private WifiInfo connectionInfo;
	private List scanResults;
	private List configuredNetworks;
	
	public WifiHelper(Context context){
		 this.wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		 this.connectionInfo = wifiManager.getConnectionInfo();
	}
	
	/**
	 * Returns true without a call when Wi-Fi is already on; otherwise returns what setWifiEnabled
	 * reports.
	 */
	public boolean enableWifi(){
		boolean ret = true;
		if(!wifiManager.isWifiEnabled()){
			ret =  wifiManager.setWifiEnabled(true);
		}
		return ret;
	}
	
	public boolean addNetwork(WifiConfiguration config){
		// The id from addNetwork goes straight to enableNetwork; true also disables other
		// configured networks.
		int id = wifiManager.addNetwork(config);
		return wifiManager.enableNetwork(id,true);
	}
	
	public boolean removeNetwork(int id){
		return wifiManager.removeNetwork(id);
	}
	
	public WifiManager getWifiManager(){
		return this.wifiManager;
	}

	public boolean disconnectNetwork(int id){
		boolean ret = false;
		try{
			this.wifiManager.disableNetwork(id);
			ret = this.wifiManager.disconnect();
		}catch(Exception e){
		}
		return ret;
	}
	
	public int getWifiState(){
		return this.wifiManager.getWifiState();
	}
	
	public List getConfiguredNetworks(){
		return this.configuredNetworks;
	}

	public void scan(){
		this.wifiManager.startScan();
		// startScan only requests a scan, so the lists read right after may still hold the
		// previous scan's results.
		this.scanResults 		= wifiManager.getScanResults();
		this.configuredNetworks	= wifiManager.getConfiguredNetworks();
	}
	
	public List fetchScanResults(){
		this.scan();
		return this.scanResults;
	}
	
	public int getCurrentNetworkId(){
		this.connectionInfo = wifiManager.getConnectionInfo();
		// Null connection info yields 0; otherwise the system's network id is returned, -1 when
		// none.
		return this.connectionInfo == null ? 0 : this.connectionInfo.getNetworkId();
	}
	
	public WifiInfo getConnectionInfo(){
		return wifiManager.getConnectionInfo();
	}
}
