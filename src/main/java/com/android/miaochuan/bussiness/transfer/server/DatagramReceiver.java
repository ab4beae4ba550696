/*
 * Receives UDP datagrams through a receiver that the task manager creates and deserializes each
 * payload as a UdpVo. It drops messages whose wifimc equals this device's Wi-Fi MAC. It stamps the
 * others with the sender's address and offers them to the task manager's tasks queue. The loop
 * runs until stop() clears the flag or opening the receiver fails.
 */
package com.android.miaochuan.bussiness.transfer.server;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.android.miaochuan.bussiness.task.TaskManager;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.bussiness.support.FileSerializer;
import com.android.miaochuan.util.LogUtil;

import java.net.DatagramPacket;

public class DatagramReceiver implements Runnable {
	private TaskManager service = null;
	private boolean running = true;
	private String localMac = null;
	private Context context = null;

	public DatagramReceiver(TaskManager service, Context context) {
		this.service = service;
		this.context = context;
		readLocalMac();
	}

	private void logError(Throwable e) {
		LogUtil.logException(DatagramReceiver.class.toString(), e);
	}

	private void readLocalMac() {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// With no connection info, localMac stays null; equals(null) is false, so no incoming
		// message is then treated as this device's own.
		if (wifiInfo != null) {
			localMac = wifiInfo.getMacAddress();
		}
	}

	public void stop() {
		running = false;
	}

	@Override
	public void run() {

		// One buffer serves every packet; a new DatagramPacket is built on each pass so its length
		// is reset to the full buffer.
		byte[] buffer = new byte[1024 * 128];// 128KB
		com.android.miaochuan.bussiness.channel.api.DatagramReceiver receiver = service.createDatagramReceiver();
		try {
			receiver.open();
		} catch (Exception e) {
			running = false;
		}
		while (running) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer,
						buffer.length);
				receiver.receive(packet);
				// Only the received range (offset, length) is deserialized, so bytes left from an
				// earlier, longer packet are ignored.
				UdpVo udpVo = (UdpVo) FileSerializer.getInstance()
						.deserialize(packet.getData(), packet.getOffset(),
								packet.getLength());
				if (udpVo != null) {
					String remoteMac = udpVo.getWifimc();
					if (remoteMac != null && remoteMac.equals(localMac)) {
						// 忽略本机发出的广播
					} else {
						udpVo.setInetAddress(packet.getAddress());
						service.getTasks().offer(udpVo);
					}
				}
			} catch (Exception e) {
				// Receive, deserialize and cast failures are all logged, and the loop keeps
				// listening.
				logError(e);
			}
		}
	}

}
