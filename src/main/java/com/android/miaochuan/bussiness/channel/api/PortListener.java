/*
 * Callback pair reporting whether binding a given port succeeded or failed.
 */
package com.android.miaochuan.bussiness.channel.api;

public interface PortListener {
	void onPortBound(int port);
	void onPortFailed(int port);
}
