/*
 * Contract for turning the hotspot on and off, reading network state, and reading the IP address
 * as an int.
 */
package com.android.miaochuan.net;

/**
 * Wifi 状态服务类的抽象定义
 * 本类定义了与Wifi状态相关的服务的抽象定义
 */
public interface WifiStatus {
    boolean enableHotspot();

    boolean disableHotspot();

    int getNetworkState();

    int getIpAddress();
}
