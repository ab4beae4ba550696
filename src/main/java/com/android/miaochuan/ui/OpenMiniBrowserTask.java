/*
 * Delayed step after a plugin download. When openBrowser is true it starts MiniBrowserActivity
 * with a title extra, reaching the activity through parent.clickHandler; when false it does
 * nothing.
 */
package com.android.miaochuan.ui;

import android.content.Intent;

class OpenMiniBrowserTask implements Runnable {

    final PluginDownloadCallback parent;
    private final boolean openBrowser;

    OpenMiniBrowserTask(PluginDownloadCallback parent, boolean openBrowser) {
        this.parent = parent;
        this.openBrowser = openBrowser;
    }

    @Override
    public void run() {
        if (openBrowser) {
            Intent intent = new Intent(parent.clickHandler.activity, MiniBrowserActivity.class);
            intent.putExtra("title", "迷你版电子市场");
            parent.clickHandler.activity.startActivity(intent);
        }
    }

}
