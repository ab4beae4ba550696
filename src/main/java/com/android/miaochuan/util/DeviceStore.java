package com.android.miaochuan.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * 保存最近一次发现的设备列表与离线设备
 */
public class DeviceStore {

	private static List devices = new ArrayList();// 最近一次刷新的设备列表
	private static List offlineDevices = new ArrayList();// 离线设备

	/**
	 * 保存连接页面最近一次合并的设备列表
	 */
	public static synchronized void save(List list) {
		// Copies the list, so later changes by the caller don't reach the store. Null stores an
		// empty list.
		devices = list == null ? new ArrayList() : new ArrayList(list);
	}

	/**
	 * 存储离线设备
	 */
	public static synchronized void store(Queue queue) {
		// Copies the queue into a list in its iteration order. Null stores an empty list.
		offlineDevices = queue == null ? new ArrayList() : new ArrayList(queue);
	}
}
