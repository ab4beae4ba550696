/*
 * Serializable record of a peer seen over UDP. It holds name, logo bytes and state, request tag,
 * address, port, login time, wifimc tag, IMEI, a connection flag, an attached ChatMessage and a
 * client id. isExpired compares the current time with loginTimes, so a peer stays fresh only while
 * loginTimes is updated. equals and hashCode use only address, msg, requestTag and wifimc; name,
 * logo, port, IMEI and times never affect identity.
 */
package com.android.miaochuan.transfer;

import com.android.miaochuan.db.model.ChatMessage;

import java.io.Serializable;
import java.net.InetAddress;

public class  UdpVo implements Serializable {
	/* 客户端名称 */
	private String name = null;
	/* 客户端logo数据 */
	private byte[] logoData = null;
	/* 客户端logo状态，初始为-1 */
	private int logoState = -1;
	/* 请求标示 */
	private String requestTag = "mmy_udp_frist_connect";
	/* 客户端地址 */
	private InetAddress inetAddress = null;
	/* 端口 */
	private int port = 0;
	/* 登录时间 */
	private long loginTimes = 0;
	/* wifimc标示 */
	private String wifimc = "null";

	private String imei;

	// 是否允许连接，默认允许
	private boolean allowConnectivity = true;

	private ChatMessage msg = null;

	private String clientId;

	public String getName() {
		return name;
	}

	public void setLogoState(int logoState) {
		this.logoState = logoState;
	}

	public void setLoginTimes(long loginTimes) {
		this.loginTimes = loginTimes;
	}

	public void setMsg(ChatMessage msg) {
		this.msg = msg;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setInetAddress(InetAddress inetAddress) {
		this.inetAddress = inetAddress;
	}

	public void setLogoData(byte[] logoData) {
		this.logoData = logoData;
	}

	public byte[] getLogoData() {
		return logoData;
	}

	public int getLogoState() {
		return logoState;
	}

	public void setRequestTag(String requestTag) {
		this.requestTag = requestTag;
	}

	public InetAddress getInetAddress() {
		return inetAddress;
	}

	public void setWifimc(String wifimc) {
		this.wifimc = wifimc;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getRequestTag() {
		return requestTag;
	}

	public String getWifimc() {
		return wifimc;
	}

	public String getImei() {
		return imei;
	}

	public ChatMessage getMsg() {
		return msg;
	}

	/**
	 * Strictly greater than 9000 ms: a login 9000 ms ago is still fresh, and 9001 ms ago is
	 * expired. The default loginTimes of 0 always counts as expired.
	 */
	public boolean isExpired() {
		// 超过9秒认为过期
		return System.currentTimeMillis() - loginTimes > 9000;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		UdpVo other = (UdpVo) obj;
		if (inetAddress == null) {
			if (other.inetAddress != null) {
				return false;
			}
		} else if (!inetAddress.equals(other.inetAddress)) {
			return false;
		}
		// msg equality rests on whatever ChatMessage.equals defines.
		if (msg == null) {
			if (other.msg != null) {
				return false;
			}
		} else if (!msg.equals(other.msg)) {
			return false;
		}
		if (requestTag == null) {
			if (other.requestTag != null) {
				return false;
			}
		} else if (!requestTag.equals(other.requestTag)) {
			return false;
		}
		if (wifimc == null) {
			if (other.wifimc != null) {
				return false;
			}
		} else if (!wifimc.equals(other.wifimc)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((inetAddress == null) ? 0 : inetAddress.hashCode());
		result = prime * result + ((msg == null) ? 0 : msg.hashCode());
		result = prime * result
				+ ((requestTag == null) ? 0 : requestTag.hashCode());
		result = prime * result + ((wifimc == null) ? 0 : wifimc.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Concatenating the byte array prints only its type and identity hash, not its contents.
		return "UDPVo [id=" + clientId + ", name=" + name + ", logoData="
				+ logoData
				+ ", logo_state=" + logoState + ", request_tag="
				+ requestTag
				+ ", inetAddress=" + inetAddress + ", port=" + port
				+ ", login_times=" + loginTimes + ", wifimc=" + wifimc
				+ ", imei=" + imei
				+ ", isAllowConnectivity=" + allowConnectivity
				+ ", msg=" + msg + "]";
	}
}
