/*
 * Wraps the given Context in a new WifiApController and returns it through the WifiStatus
 * interface.
 */
package com.android.miaochuan.factory;

import android.content.Context;

import com.android.miaochuan.impl.WifiApController;
import com.android.miaochuan.net.WifiStatus;

public class WifiApFactory {
	public static WifiStatus createWifiAp(Context context){
		return new WifiApController(context);
	}
}
