/*
 * Scan-result listener that holds a ConnectionFriendsActivity and receives the raw access-point
 * and client lists when a scan finishes.
 */
package com.android.miaochuan.ui;

import java.util.List;

import com.android.miaochuan.ui.hotspot.ScanResultListener;

/**
 * 扫描到活动的设备
 * <p>
 */
class FriendsListCallback implements ScanResultListener {

    final ConnectionFriendsActivity activity;

    FriendsListCallback(ConnectionFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanFinished(List apList, List clientList) {

    }
}
