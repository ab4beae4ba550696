package com.android.miaochuan.listener;

import android.net.wifi.ScanResult;

import com.android.miaochuan.transfer.UdpVo;

import java.net.InetAddress;

/**
 * 连接朋友页面的设备项：type 1 为扫描到的分享热点，type 2 为局域网内的设备
 */
public class ConnFriendsBean {

	/**
	 * name, deviceName, logoState, ip, missCount and loadLogo are not part of equals or hashCode,
	 * so changing them keeps a bean's place in a set.
	 */
	private String name = null;// 显示名称
	private String deviceName = null;// 热点名称中的用户名部分
	private String ssid = null;// 热点名称
	private int type = 0;// 1-热点，2-局域网
	private int logoState = 0;// 头像序号
	private ScanResult scanResult = null;
	private InetAddress ip = null;
	private UdpVo udpVo = null;
	private int missCount = 0;// 连续未扫描到的次数
	private boolean loadLogo = true;// 是否加载头像

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 连接方式，与type相同
	 */
	public int getConnType() {
		return type;
	}

	public int getLogoState() {
		return logoState;
	}

	public void setLogoState(int logoState) {
		this.logoState = logoState;
	}

	public ScanResult getScanResult() {
		return scanResult;
	}

	public void setScanResult(ScanResult scanResult) {
		this.scanResult = scanResult;
	}

	public void setIp(InetAddress ip) {
		this.ip = ip;
	}

	/**
	 * 局域网设备发来的信息，热点设备为null
	 */
	public UdpVo getUdpVo() {
		return udpVo;
	}

	public void setUdpVo(UdpVo udpVo) {
		this.udpVo = udpVo;
	}

	/**
	 * 局域网设备的wifi mac地址，热点设备为null
	 */
	public String getWifimc() {
		return udpVo == null ? null : udpVo.getWifimc();
	}

	public int getMissCount() {
		return missCount;
	}

	public void setMissCount(int missCount) {
		this.missCount = missCount;
	}

	public boolean isLoadLogo() {
		return loadLogo;
	}

	public void setLoadLogo(boolean loadLogo) {
		this.loadLogo = loadLogo;
	}

	/**
	 * 同一设备：热点按ssid，局域网设备按wifi mac地址
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ConnFriendsBean))
			return false;
		ConnFriendsBean other = (ConnFriendsBean) obj;
		if (type != other.type)
			return false;
		// Hotspot entries (type 1) compare by ssid; every other type compares by the wifi mac from
		// udpVo, so two entries of the same type with no mac are equal.
		String key = type == 1 ? ssid : getWifimc();
		String otherKey = type == 1 ? other.ssid : other.getWifimc();
		return key == null ? otherKey == null : key.equals(otherKey);
	}

	@Override
	public int hashCode() {
		// Uses the same key as equals so equal beans hash alike; for example, type 2 with a null
		// mac hashes to 31 * 2 = 62.
		String key = type == 1 ? ssid : getWifimc();
		return 31 * type + (key == null ? 0 : key.hashCode());
	}

	@Override
	public String toString() {
		return "ConnFriendsBean [name=" + name + ", ssid=" + ssid + ", type=" + type
				+ ", logoState=" + logoState + ", ip=" + ip + ", wifimc=" + getWifimc() + "]";
	}
}
