/*
 * Opens preconfigured HTTP GET connections and reports connectivity using the Wi-Fi, connectivity
 * and telephony system services. isNetworkAvailable and getNetworkType build on isWifiConnected
 * and isMobileConnected. Those two checks swallow any exception and answer false, so a missing
 * service makes them return false rather than throw. getNetworkType returns a display label, and
 * Wi-Fi takes priority over mobile.
 */
package com.android.miaochuan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

	/**
	 * Returns a GET request that is already connected, with a 7-second connect timeout and
	 * browser-style headers; the Referer is the URL itself. A malformed URL or a failed connect
	 * throws IOException to the caller.
	 */
	public static HttpURLConnection openConnection(String url) throws IOException {
		URL resUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) (resUrl.openConnection());
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(7 * 1000);
		conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
		conn.setRequestProperty("Accept-Language", "zh-CN");
		conn.setRequestProperty("Referer", url);
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.connect();
		
		return conn;
	}
	
	public static boolean isNetworkAvailable(Context context) {
		// Runs the active-network test first, which already covers Wi-Fi when Wi-Fi is the active
		// network, then the Wi-Fi test as a fallback.
		if (isMobileConnected(context)) return true;
		if (isWifiConnected(context)) return true;
		return false;
	}

	public static boolean isWifiConnected(Context context) {
		boolean result = false;
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddr = 0;
			if (wifiInfo != null) {
				ipAddr = wifiInfo.getIpAddress();
			}
			
			// Requires both that the radio is enabled and that the IP address is nonzero, so Wi-Fi
			// that is on but has no address yet counts as disconnected.
			if (wifiManager.isWifiEnabled() && ipAddr != 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static boolean isMobileConnected(Context context) {
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Despite the method name, this accepts any active network type, Wi-Fi included, as
			// long as that network reports itself available.
			if (cm.getActiveNetworkInfo() != null)
				result = cm.getActiveNetworkInfo().isAvailable();
			else
				result = false;
		} catch (Exception e) {
		}
		return result;
	}

	public static String getNetworkType(Context context) {
		String netType = "未知的网络类型";

		if (isWifiConnected(context)) {
			netType = "Wifi";
			Log.d("pelvodex", "手机网络连接类型为：" + netType);
		} else if (isMobileConnected(context)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// UMTS maps to one 3G label; GPRS, EDGE and CDMA map to a 2G label; EVDO revisions 0
			// and A map to another 3G label. Every other type gets the unknown label and is not
			// logged.
			int mobileType = tm.getNetworkType();
			if (mobileType == TelephonyManager.NETWORK_TYPE_UMTS) {
				netType = "联通3G";
				Log.d("pelvodex", "手机网络连接类型为： " + netType);
			} else if (mobileType == TelephonyManager.NETWORK_TYPE_GPRS || mobileType == TelephonyManager.NETWORK_TYPE_EDGE || mobileType == TelephonyManager.NETWORK_TYPE_CDMA) {
				netType = "移动和联通的2G或GPRS或EGDE 或CDMA";
				Log.d("pelvodex", "手机网络连接类型为：" + netType);
			} else if (mobileType == TelephonyManager.NETWORK_TYPE_EVDO_0 || mobileType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
				netType = "电信3G";
				Log.d("pelvodex", "手机网络连接类型为：" + netType);
			} else {
				netType = "未知的网络类型";
			}
		} else {
			netType = "未知的网络类型";
			Log.d("pelvodex", "手机网络连接类型为：" + netType);
		}
		return netType;
	}
}
