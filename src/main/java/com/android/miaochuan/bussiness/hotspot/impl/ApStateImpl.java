/*
 * Answers hotspot on/off questions by reading the state code from a WifiStatus made by
 * WifiApFactory, and switches the hotspot through it when asked. The code that means "open"
 * depends on the SDK level read once at construction.
 */
package com.android.miaochuan.bussiness.hotspot.impl;

import android.content.Context;

import com.android.miaochuan.bussiness.hotspot.state.ApStateChecker;
import com.android.miaochuan.factory.WifiApFactory;
import com.android.miaochuan.net.WifiStatus;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.LogUtil;

public class ApStateImpl implements ApStateChecker {

	private WifiStatus wifiApBase = null;

	private final int systemLevel = AppConfig.sdkVersion;

	public ApStateImpl(Context context) {
		this.wifiApBase = WifiApFactory.createWifiAp(context);
	}

	private void logState(String state) {
		LogUtil.debug(ApStateImpl.class.toString(), state);
	}

	@Override
	public boolean canEnable() {
		// An already open hotspot counts as success; only a closed one triggers enableHotspot, and
		// that result is returned.
		boolean flag = true;
		if (isApClosed()) {
			// 热点已关闭，由开启操作的结果决定
			flag = wifiApBase.enableHotspot();
		}
		return flag;
	}

	@Override
	public boolean canDisable() {
		// Mirrors canEnable: a closed hotspot succeeds without any call, and an open one returns
		// the disableHotspot result.
		boolean flag = true;
		if (isApClosed()) {
			// 热点已经关闭
			flag = true;// 直接返回成功
		} else {
			flag = wifiApBase.disableHotspot();
		}
		return flag;
	}

	@Override
	public int getApStateCode() {
		return wifiApBase.getNetworkState();
	}
	
	@Override
	public boolean isApClosed() {
		// Any code other than the one checked for the current SDK level, unknown values included,
		// is reported as closed.
		boolean state = true;
		int wifiApState = getApState();
		logState("wifiApState : " + wifiApState + "   系统级别：" + systemLevel);
		if (systemLevel >= 14) {// android 4.0及以上
			if (wifiApState == 13) { // 13-热点已开启
				state = false;
			}
		} else {
			if (wifiApState == 3) {// 3-热点已开启
				state = false;
			}
		}
		return state;
	}

	public int getApState() {
		return wifiApBase.getNetworkState();
	}

}
