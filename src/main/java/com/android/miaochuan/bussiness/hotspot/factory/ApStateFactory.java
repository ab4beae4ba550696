/*
 * Builds a new ApStateImpl for the given context on every call and returns it as an
 * ApStateChecker.
 */
package com.android.miaochuan.bussiness.hotspot.factory;

import android.content.Context;

import com.android.miaochuan.bussiness.hotspot.impl.ApStateImpl;
import com.android.miaochuan.bussiness.hotspot.state.ApStateChecker;

public class ApStateFactory {

	public static ApStateChecker createApStateChecker(Context context) {
		return new ApStateImpl(context);
	}

}
