/*
 * Reloads the activity's app list through loadApps when a package is installed or removed. A
 * reload is skipped if one ran within the last second, using the activity's shared lastReloadTime.
 * Every received action is logged afterward.
 */
package com.android.miaochuan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MainAppPackageReceiver extends BroadcastReceiver {
		final MainAppActivity mainActivity;

		MainAppPackageReceiver(MainAppActivity activity) {
			super();
			mainActivity = activity;
		}

		@Override
        public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {

				// Throttle example: with lastReloadTime at 5000 ms, an event at 5800 is skipped,
				// and one at 6200 reloads and moves the stamp to about 6200.
				if (System.currentTimeMillis() - mainActivity.lastReloadTime > 1000) {
                    mainActivity.logMessage("我插 ：执行 软件安装的更新");
					mainActivity.lastReloadTime = System.currentTimeMillis();
					mainActivity.loadApps();
				}
			} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				if (System.currentTimeMillis() - mainActivity.lastReloadTime > 1000) {
                    mainActivity.logMessage("我插 ：执行 软件卸载的更新");
					mainActivity.lastReloadTime = System.currentTimeMillis();
					mainActivity.loadApps();
				}
			}
            mainActivity.logMessage("我插 ：action = " + action);
		}
	}
