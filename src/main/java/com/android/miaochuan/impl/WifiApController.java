/*
 * Starts and stops the Wi-Fi hotspot and reads its state through hidden WifiManager methods looked
 * up by reflection. enableHotspot rewrites the current hotspot configuration via WifiConfigHelper
 * before starting it; disableHotspot stops the hotspot, then turns station Wi-Fi back on. Failures
 * in these and in getNetworkState are logged and reported as false or -1.
 */
package com.android.miaochuan.impl;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.android.miaochuan.net.WifiStatus;
import com.android.miaochuan.wifi.WifiConfigHelper;
import com.android.miaochuan.wifi.WifiHelper;
import com.android.miaochuan.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WifiApController implements WifiStatus{

	private WifiHelper helper = null;
	private Context context = null;
	public WifiApController(Context context){
		this.helper = new WifiHelper(context);
		this.context = context;
	}
	
	/**
	 * Wi-Fi is switched off, once the hidden hotspot methods are found, because the hotspot and
	 * station mode cannot run together. Where they are missing nothing is changed.
	 */
	private void configureHotspot() throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		WifiManager wifiManager = helper.getWifiManager();
		Method method = wifiManager.getClass().getMethod("setWifiApEnabled",
				WifiConfiguration.class, boolean.class);
		Method getConfigMethod = wifiManager.getClass().getMethod("getWifiApConfiguration");
		wifiManager.setWifiEnabled(false);
		WifiConfiguration configuration = (WifiConfiguration) getConfigMethod.invoke(wifiManager);
		// Each profile update has its own try block, so a failure in one is logged and the other
		// still edits the configuration.
		try{
			WifiConfigHelper.getInstance(context).setApProfile(configuration,WifiConfigHelper.apPassword,WifiConfigHelper.defaultPassword);
		}catch(Exception ex){
			Log.e("WifiAP", ex.getMessage(),ex);
		}
		try{
			WifiConfigHelper.getInstance(context).configureWpaPsk(configuration,WifiConfigHelper.apSsid,WifiConfigHelper.defaultPassword);
		}catch(Exception ex){
			Log.e("WifiAP", ex.getMessage(),ex);
		}
		// An exception here reaches enableHotspot, which logs it and returns false.
		method.invoke(wifiManager, configuration, true);
	}
	
	public void logError(Throwable th){
		LogUtil.logException(WifiApController.class.toString(), th);
	}
	
	@Override
	public boolean enableHotspot() {
		boolean flag = false;
		try {
			configureHotspot();
			flag = true;
		} catch (Exception e) {
			logError(e);
		}
		return flag;
	}

	@Override
	public boolean disableHotspot() {
		boolean flag = false;
		try {
			WifiManager wifiManager = helper.getWifiManager();
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled",
					WifiConfiguration.class, boolean.class);
			method.invoke(wifiManager, null, false);
			// The pause lets the hotspot stop before station Wi-Fi is re-enabled, and blocks the
			// calling thread for five seconds.
			Thread.sleep(5000);
			wifiManager.setWifiEnabled(true);
			flag = true;
		} catch (Exception e) {
			logError(e);
		}
		return flag;
	}

	@Override
	public int getIpAddress() {
		// Unlike the other state methods, this call is not wrapped in a try block.
		return helper.getConnectionInfo().getIpAddress();
	}

	@Override
	public int getNetworkState() {
		// -1 is returned when getWifiApState is missing or its call fails.
		int status = -1;
		try{
			WifiManager wifiManager = helper.getWifiManager();
			Method method = wifiManager.getClass().getMethod("getWifiApState");
			status = (Integer) method.invoke(wifiManager);
		}catch(Exception e){
			logError(e);
		}
		return status;
	}
	
}
