/*
 * Builds the UdpVo records this device sends: one that describes the local user and device, and
 * one that carries a file path to a chosen peer. buildUploadRequest reuses buildDeviceInfo, so
 * both records carry the same identity fields.
 */
package com.android.miaochuan.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.db.model.ChatMessage;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.transfer.UdpVo;

public class UserInfoHelper {

	/**
	 * Copies only the device ID, the Wi-Fi MAC and the name; logo fields are not carried over.
	 */
	private static UserInfo toUserRecord(UdpVo vo) {
		UserInfo ur = new UserInfo();
		ur.setImei(vo.getImei());
		ur.setWifiMac(vo.getWifimc());
		ur.setUserName(vo.getName());
		return ur;
	}

	public static UdpVo buildDeviceInfo(Context context, String packageName) {
		UdpVo vo = new UdpVo();
		// Logo state 0 stays as the fallback when reading the first "user" record fails. In that
		// case the logo data and name also stay unset.
		vo.setLogoState(0);

		try {
			UserInfo ur = (UserInfo) DeviceStoreFactory.createStore(context, "user").list().get(0);
			vo.setLogoData(ur.getLogoData());
			vo.setName(ur.getUserName());
			vo.setLogoState(ur.getLogoState());
		} catch (Exception ex) {
			logError(ex);
		}

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			vo.setWifimc(wifiInfo.getMacAddress());
		}

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The device ID comes from the telephony service, and the request tag is the caller's
		// package name.
		vo.setImei(telephonyManager.getDeviceId());
		vo.setRequestTag(packageName);
		return vo;
	}

	public static UdpVo buildUploadRequest(UdpVo selectedVo, Context context, String packageName, String path) {
		UdpVo vo = UserInfoHelper.buildDeviceInfo(context, packageName);
		ChatMessage message = new ChatMessage();
		UserInfo me = UserInfoHelper.toUserRecord(vo);
		UserInfo other = UserInfoHelper.toUserRecord(selectedVo);
		message.setSender(me);
		message.setReceiver(other);
		// Type 2 with the path as content. The request is addressed to the selected peer's
		// InetAddress.
		message.setType(2);
		message.setContent(path);
		vo.setMsg(message);
		vo.setInetAddress(selectedVo.getInetAddress());
		return vo;
	}
	
	private static void logError(Throwable ex) {
		LogUtil.logException(UserInfoHelper.class.toString(), ex);
	}
}
