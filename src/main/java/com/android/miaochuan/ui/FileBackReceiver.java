/*
 * Handles the file browser's back broadcast: at the /mnt root it broadcasts a request to go home,
 * and otherwise it loads the parent of the path shown.
 */
package com.android.miaochuan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FileBackReceiver extends BroadcastReceiver {
    final MainFileActivity activity;

    FileBackReceiver(MainFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("mmy_mc_file_back")) {
            String path = activity.pathView.getText().toString();
            if (path.equals("/mnt")) {
                activity.sendBroadcast(new Intent("mmy_mc_goto_home"));
            } else {
                // Go up to the parent directory
                int index = path.lastIndexOf("/");
                // Cutting at the last slash gives the parent, for example /mnt/sdcard/DCIM becomes
                // /mnt/sdcard.
                String target = path.substring(0, index);
                activity.loadDirectory(target);
            }
        }
    }
}
