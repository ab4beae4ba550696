/*
 * Returns the shared WifiHelperImpl as a WifiHelper; only the context of the very first call is
 * used.
 */
package com.android.miaochuan.bussiness.hotspot.factory;

import android.content.Context;

import com.android.miaochuan.bussiness.hotspot.impl.WifiHelperImpl;
import com.android.miaochuan.bussiness.hotspot.state.WifiHelper;

public class WifiHelperFactory {

	public static WifiHelper createWifiHelper(Context context) {
		return WifiHelperImpl.getInstance(context);
	}

}
