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

	private final View pluginButton;
	private final View secondPluginButton;
	private final View thirdPluginButton;
	private final View manageButton;
	private final AppBean item;
	private final CustomDialog popup;

	PluginMenuClickListener(MainAppActivity mainAppActivity, View pluginButton, View secondPluginButton, View thirdPluginButton, View manageButton, AppBean item, CustomDialog popup) {
		activity = mainAppActivity;
		this.pluginButton = pluginButton;
		this.secondPluginButton = secondPluginButton;
		this.thirdPluginButton = thirdPluginButton;
		this.manageButton = manageButton;
		this.item = item;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		if (pluginButton == v) {
			Intent intentX3 = new Intent("mmy_mc_use_plugin");
			intentX3.putExtra("type", 2);
			activity.sendBroadcast(intentX3);
		} else if (secondPluginButton == v) {
			Intent intentX4 = new Intent("mmy_mc_use_plugin");
			intentX4.putExtra("type", 3);
			activity.sendBroadcast(intentX4);
		} else if (thirdPluginButton == v) {
			Intent intentX5 = new Intent("mmy_mc_use_plugin");
			intentX5.putExtra("type", 4);
			activity.sendBroadcast(intentX5);
		} else if (manageButton == v) {
			activity.showAppProperties(item);
		}

		popup.dismiss();

	}

}
