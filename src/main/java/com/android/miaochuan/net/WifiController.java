/*
 * Contract for controlling the device's Wi-Fi: switching it on, enabling or disabling saved
 * networks, and reading the connection state, connection info, saved configurations and scan
 * results.
 */
package com.android.miaochuan.net;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

import java.util.List;

/**
 * Wifi 控制类的抽象定义
 * 本类定义了与Wifi相关的服务的抽象定义
 */
public interface WifiController {
    /**
     * 打开Wifi，已打开时不做改动
     * 
     * @return boolean 是否成功
     */
    boolean enableWifi();

    boolean enableNetwork(WifiConfiguration config);

    boolean disableNetwork(int netId);

    boolean isWifiConnected();

    int getWifiState();

    WifiInfo getConnectionInfo();

    List getConfiguredNetworks();

    List getScanResults();
}
