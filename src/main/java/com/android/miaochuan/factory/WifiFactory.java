/*
 * Returns a new WifiControllerImpl for the given Context, so callers depend only on the
 * WifiController interface.
 */
package com.android.miaochuan.factory;

import android.content.Context;

import com.android.miaochuan.impl.WifiControllerImpl;
import com.android.miaochuan.net.WifiController;

public class WifiFactory {

	public static WifiController createWifi(Context context) {
		return new WifiControllerImpl(context);
	}
}
