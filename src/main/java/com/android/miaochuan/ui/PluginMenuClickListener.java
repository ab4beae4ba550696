/*
 * Handles the plugin menu dialog for one app. The send, uninstall and manage buttons each
 * broadcast the same plugin action with type 2, 3 or 4, and the property button opens the app's
 * properties. Every click closes the dialog.
 */
package com.android.miaochuan.ui;

import android.content.Intent;
import android.view.View;

import com.android.miaochuan.listener.AppBean;
import com.android.miaochuan.ui.view.CustomDialog;

/**
 * 插件单机菜单监听器
 */
class PluginMenuClickListener implements View.OnClickListener {

	final MainAppActivity activity;

	private final View sendAppButton;
	private final View uninstallAppButton;
	private final View manageAppButton;
	private final View propertyButton;
	private final AppBean item;
	private final CustomDialog popup;

	PluginMenuClickListener(MainAppActivity mainAppActivity, View sendAppButton, View uninstallAppButton, View manageAppButton, View propertyButton, AppBean item, CustomDialog popup) {
		activity = mainAppActivity;
		this.sendAppButton = sendAppButton;
		this.uninstallAppButton = uninstallAppButton;
		this.manageAppButton = manageAppButton;
		this.propertyButton = propertyButton;
		this.item = item;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity; a view matching none of them only dismisses the dialog.
		if (sendAppButton == v) {
			// The broadcast carries only the type extra, not the selected app.
			Intent intent = new Intent("mmy_mc_use_plugin");
			intent.putExtra("type", 2);
			activity.sendBroadcast(intent);
		} else if (uninstallAppButton == v) {
			Intent intent = new Intent("mmy_mc_use_plugin");
			intent.putExtra("type", 3);
			activity.sendBroadcast(intent);
		} else if (manageAppButton == v) {
			Intent intent = new Intent("mmy_mc_use_plugin");
			intent.putExtra("type", 4);
			activity.sendBroadcast(intent);
		} else if (propertyButton == v) {
			activity.showAppProperties(item);
		}

		// Runs after the chosen action, for every click.
		popup.dismiss();

	}

}
