/*
 * Runs a background loop that finds expired connected peers, moves them to the reconnect queue and
 * queues outgoing messages for dispatch. Each pass removes expired entries from the manager's
 * connected queue and reports each one to the listener. It then stores the reconnect queue through
 * DeviceStore and queues one reconnect message per entry on the dispatcher's pending queue, and
 * finally sends probes and sleeps. The connected and reconnect queues belong to ConnectionManager
 * and are shared with other threads.
 */
package com.android.miaochuan.bussiness.hotspot.keepalive;

import android.content.Context;

import com.android.miaochuan.bussiness.dispatch.DispatchManager;
import com.android.miaochuan.bussiness.hotspot.ConnectionManager;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.util.DeviceStore;
import com.android.miaochuan.util.LogUtil;
import com.android.miaochuan.util.UserInfoHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

/**
 * 设备重连处理任务
 */
public class KeepAliveTask implements Runnable {

	private ConnectListener listener = null;
	private ConnectionManager manager = null;
	private DispatchManager dispatchManager = null;
	/**
	 * Cleared only by an interrupt during the sleep.
	 */
	private boolean running = true;
	private Context context = null;

	public KeepAliveTask(ConnectionManager manager, Context context,
			ConnectListener listener) {
		this.manager = manager;
		this.context = context;
		dispatchManager = DispatchManager.getInstance();
		this.listener = listener;
	}

	private void sendProbes() {
		UdpVo vo = UserInfoHelper.buildDeviceInfo(context,
				"mmy_udp_look_up");
		// One lookup message goes to the send queue on every pass, even when nothing is connected.
		dispatchManager.getSendQueue().offer(vo);
		Queue connections = manager.getConnections();// 已建立连接的热点列表
		if (connections != null && !connections.isEmpty()) {
			try {
				for (Iterator iter = connections.iterator(); iter.hasNext();) {
					UdpVo item = (UdpVo) iter.next();
					// Each connected peer gets its own keep-connect message, carrying that peer's
					// address and routed to the TCP queue.
					vo = UserInfoHelper.buildDeviceInfo(context,
							"mmy_udp_keep_connect");
					vo.setInetAddress(item.getInetAddress());
					dispatchManager.getTcpQueue().offer(vo);
				}
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	private void logError(Throwable e) {
		LogUtil.logException(getClass().toString(), e);
	}

	@Override
	public void run() {
		// An interrupt clears running, which ends the loop and reaches onStop.
		while (running) {
			Queue connections = manager.getConnections();// 已建立连接的热点列表
			Queue reconnectQueue = manager.getReconnectQueue();// 待重连热点列表
			List disconnected = null;
			if (connections != null && !connections.isEmpty()) {
				try {
					for (Iterator iter = connections.iterator(); iter.hasNext();) {
						UdpVo item = (UdpVo) iter.next();
						// Expired entries are only collected here and are removed after the walk,
						// so the iterator over connections is not changed mid-walk.
						if (item.isExpired()) {
							if (disconnected == null) {
								disconnected = new ArrayList();
							}
							disconnected.add(item);
							if (reconnectQueue != null) {
								reconnectQueue.offer(item);
							}
						}
					}
				} catch (Exception e) {
					// An exception ends this scan early, but the pass goes on with whatever was
					// already collected.
					logError(e);
				}
			}
			if (disconnected != null && disconnected.size() > 0) {
				for (Iterator iter = disconnected.iterator(); iter.hasNext();) {
					UdpVo item = (UdpVo) iter.next();
					// Removal and the onDisconnected callback both happen on this thread, once for
					// each expired entry.
					connections.remove(item);
					listener.onDisconnected(item);
				}
			}
			if (reconnectQueue != null && !reconnectQueue.isEmpty()) {
				// This loop does not remove entries from reconnectQueue, so every entry still
				// there is stored and announced again on each pass.
				DeviceStore.store(reconnectQueue);// 存储离线设备
				for (Iterator iter = reconnectQueue.iterator(); iter.hasNext();) {
					UdpVo temp = (UdpVo) iter.next();
					UdpVo vo = UserInfoHelper.buildDeviceInfo(context,
							"mmy_udp_time_out_reconnected");// 热点离线重连
					// Copies the offline peer's address into the new reconnect message.
					vo.setInetAddress(temp.getInetAddress());
					// 发送至待连接请求处理
					DispatchManager.getInstance().getPendingQueue().offer(vo);
				}
			}

			sendProbes();// 发送探测包

			try {
				// Sets the pass interval to 3 seconds. An interrupt ends the loop.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				running = false;
			}

		}
		// Called once, after the loop exits.
		listener.onStop();
	}
}
