/*
 * Holds the shared hotspot state as one instance: three linked-list queues for connected,
 * to-reconnect and to-connect peers, a cached scan list, and Wi-Fi and hotspot helpers built on
 * first use. KeepAliveTask gets this manager and reads and changes the connected and reconnect
 * queues from its own thread, while callers reach the same queues through the getters.
 * pollUntilMatch searches any of these queues by hotspot name without losing entries.
 */
package com.android.miaochuan.bussiness.hotspot;

import android.content.Context;

import com.android.miaochuan.bussiness.hotspot.factory.ApStateFactory;
import com.android.miaochuan.bussiness.hotspot.factory.WifiHelperFactory;
import com.android.miaochuan.bussiness.hotspot.keepalive.ConnectListener;
import com.android.miaochuan.bussiness.hotspot.keepalive.KeepAliveTask;
import com.android.miaochuan.bussiness.hotspot.state.ApStateChecker;
import com.android.miaochuan.bussiness.hotspot.state.WifiHelper;
import com.android.miaochuan.transfer.UdpVo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 热点连接管理器，不负责实际连接请求的发送，只负责存储连接队列，启动保活任务并暴露重连队列； 1、存放已连接队列；2、存放超时判定为离线的队列；3、存放待连接队列；
 */
public class ConnectionManager {

	private static ConnectionManager instance = null;
	private Context appContext = null;
	private Queue connections = null;// 已经可以连接的热点列表
	private Queue reconnectQueue = null;// 待重连队列
	private Queue pendingQueue = null;// 待连接队列
	private List scanResults = null;// 扫描到的热点结果
	private KeepAliveTask keepAliveTask = null;// 探测任务
	private WifiHelper wifiHelper = null; // wifi连接封装类
	private ApStateChecker stateChecker = null;// 热点开关状态检测类

	private ConnectionManager(Context appContext) {
		this.appContext = appContext;
		connections = new LinkedList();
		reconnectQueue = new LinkedList();
		pendingQueue = new LinkedList();
	}

	public static ConnectionManager getInstance(Context context) {
		// The first context passed is kept for the life of the instance; later context arguments
		// are ignored.
		if (instance == null) {
			instance = new ConnectionManager(context);
		}
		return instance;
	}

	public ApStateChecker getStateChecker() {
		if (stateChecker == null) {
			stateChecker = ApStateFactory.createApStateChecker(appContext);
		}
		return stateChecker;
	}

	/**
	 * 查找wifimc与ssid相同的元素，查找过程中取出的元素会重新放回队列
	 */
	public synchronized UdpVo pollUntilMatch(String ssid, Queue queue) {
		UdpVo vo = null;
		if (ssid != null && queue != null && !queue.isEmpty()) {
			List tempList = new ArrayList();
			// Each polled element is kept in tempList and put back at the tail afterwards, so the
			// queue is rotated rather than shrunk: with [A, B, C] and B matching, A and B are
			// polled and re-offered, leaving [C, A, B] and returning B.
			while ((vo = (UdpVo) queue.poll()) != null) {
				tempList.add(vo);
				if (vo.getWifimc() != null && vo.getWifimc().equals(ssid)) {
					break;
				}
			}
			// When nothing matches, the loop empties the queue and vo ends as null, then every
			// element is re-offered in its old order.
			if (tempList != null && tempList.size() > 0) {
				for (Iterator iter = tempList.iterator(); iter.hasNext();) {
					UdpVo temp = (UdpVo) iter.next();
					queue.offer(temp);
				}
			}
		}
		return vo;
	}

	public void startKeepAlive(Context context, ConnectListener listener) {
		// Each call builds a new task on its own thread; only the latest one is kept in
		// keepAliveTask.
		keepAliveTask = new KeepAliveTask(this, context, listener);
		Thread thread = new Thread(keepAliveTask);
		thread.start();
	}

	public WifiHelper getWifiHelper() {
		if (wifiHelper == null) {
			wifiHelper = WifiHelperFactory.createWifiHelper(appContext);
		}
		return wifiHelper;
	}

	public Queue getConnections() {
		return connections;
	}

	public Queue getReconnectQueue() {
		return reconnectQueue;
	}

	/**
	 * 返回待连接队列
	 * 
	 * @return Queue
	 */
	public Queue getPendingQueue() {
		return pendingQueue;
	}

	public List getScanResults() {
		if (scanResults != null && scanResults.size() > 0) {
			// A non-empty earlier list is cleared before it is replaced; the new value comes
			// straight from the Wi-Fi helper and is null when the raw scan is empty.
			scanResults.clear();
			scanResults = getWifiHelper().getScanResults();
		} else {
			scanResults = getWifiHelper().getScanResults();
		}
		return scanResults;
	}

}
