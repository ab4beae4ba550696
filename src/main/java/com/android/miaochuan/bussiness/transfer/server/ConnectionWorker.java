/*
 * Processes incoming UDP messages taken from a TaskManager queue. run drains that queue every two
 * seconds. resolveType maps each message's request tag to a type code, and handleMessage acts on
 * it. Handling can update the connection, pending and reconnect queues held by ConnectionManager,
 * save devices and chat messages, queue replies through DispatchManager, and report events to the
 * listener list through EventDispatcher. A connection request is handed to a ConnectRequest on its
 * own thread, and only one may be in flight at a time.
 */
package com.android.miaochuan.bussiness.transfer.server;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.android.miaochuan.bussiness.task.TaskListener;
import com.android.miaochuan.bussiness.task.TaskManager;
import com.android.miaochuan.bussiness.dispatch.DispatchManager;
import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.bussiness.factory.MessageStoreFactory;
import com.android.miaochuan.bussiness.hotspot.ConnectionManager;
import com.android.miaochuan.bussiness.store.DeviceDao;
import com.android.miaochuan.bussiness.store.MessageDao;
import com.android.miaochuan.db.model.ChatMessage;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.util.LogUtil;
import com.android.miaochuan.util.UserInfoHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class ConnectionWorker implements Runnable{

	/**
	 * 类型范围
	 */
	private final int lookUpType = 1;  //普通信息发现类型
	private final int keepConnectType = 2;  //保持连接类型
	private final int firstConnectType = 3;  //申请连接类型
	private final int timeOutReconnectType = 4;  //超时重连类型
	private final int helloType = 5;  //Hello信息类型
	private final int cozeType = 6;  //聊天信息类型
	private final int disconnectType = 7;  //断开连接类型
	private final int allowConnectType = 8;  //服务器允许连接数据包类型
	private final int connectionRefusedType = 9;  //服务器拒绝连接数据包类型

	
	/**
	 * 数据队列来源
	 */
	private TaskManager queueSource = null;

	/**
	 * 管理器实例
	 */
	private ConnectionManager queueManager = null;

	/**
	 * 发送任务队列分配器
	 */
	DispatchManager sendQueues = null;

	/**
	 * 客户端数据连接器
	 */
	DeviceDao clientChannel = null;
	
	/**
	 * 服务器端数据连接器
	 */
	private DeviceDao serverChannel = null;
	
	/**
	 * 消息存储器
	 */
	private MessageDao messageDao = null;

	/**
	 * 任务事件分发器
	 */
	EventDispatcher dispatcher = null;
	
	/**
	 * 是否运行
	 */
	private boolean running = true;

	/**
	 * 上下文实例
	 */
	Context context = null;
	
	/**
	 * 本机mac地址
	 */
	private String macAddress = null;
	
	/**
	 * 任务事件监听器
	 */
	List<TaskListener> listeners = null;

	/**
	 * 连接申请处理任务
	 */
	private ConnectRequest connectWaiter = null;
	
	/**
	 * 构造函数
	 */
	public ConnectionWorker(TaskManager queneManager, Context context, TaskListener listener){
		
		this.queueSource = queneManager;
		this.queueManager = ConnectionManager.getInstance(context);
		this.context = context;
		this.listeners = new ArrayList<>();
		this.listeners.add(listener);
		this.dispatcher = new EventDispatcher(this);
		// init fills the DAOs, the send queues and macAddress, which handleMessage and resolveType
		// rely on.
		init();
	}

	/**
	 * Notifies listeners first. It then removes any entry for the same wifimc from the connection
	 * list and the reconnect queue, so the device appears once. The new entry carries the current
	 * time, and its device info is saved through the given DAO.
	 */
	final void storeConnection(UdpVo pvo, DeviceDao channel){
		dispatcher.onConnected(pvo);
		
		Queue cqueue = queueManager.getConnections();
		UdpVo item = queueManager.pollUntilMatch(pvo.getWifimc(), cqueue);
		Queue rqueue = queueManager.getReconnectQueue();
		if(item!=null){
			cqueue.remove(item);
		}
		item = queueManager.pollUntilMatch(pvo.getWifimc(), rqueue);
		if(item!=null){
			rqueue.remove(item);
		}
		pvo.setLoginTimes(System.currentTimeMillis());
		cqueue.add(pvo);
		
		// A save result above zero is logged as success; a failed save is only logged and does not
		// undo the queue changes.
		boolean status = channel.save(buildPacketInfo(pvo)) > 0;
		logInfo("连接成功数据保存状态为：" + status);
	}
	
	void logInfo(String msg){
		LogUtil.debug(ConnectionWorker.class.toString(), msg);
	}
	
	void logError(Throwable cause){
		LogUtil.logException(ConnectionWorker.class.toString(), cause);
	}
	
	/**
	 * Replies to the requester's address with this device's info tagged mmy_allow_connect, queued
	 * on the peer send queue.
	 */
	final void sendAllowConnect(UdpVo pvo){
		UdpVo sndpvo = UserInfoHelper.buildDeviceInfo(this.context, "mmy_allow_connect");
		sndpvo.setInetAddress(pvo.getInetAddress());
		this.sendQueues.getPeerQueue().offer(sndpvo);
	}
	
	private UserInfo buildPacketInfo(UdpVo pvo){
		UserInfo info = new UserInfo();
		info.setUserName(pvo.getName());
		info.setLogoState(pvo.getLogoState());
		info.setWifiMac(pvo.getWifimc());
		info.setLogoData(pvo.getLogoData());
		info.setImei(pvo.getImei());
		return info;
	}

	private void init(){
		clientChannel = DeviceStoreFactory.createStore(context, "client");
		serverChannel = DeviceStoreFactory.createStore(context, "server");
		messageDao = MessageStoreFactory.createStore(context);
		sendQueues = DispatchManager.getInstance();
		
		WifiManager mgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = mgr.getConnectionInfo();
		// If the Wi-Fi service gives no connection info, macAddress stays null and resolveType
		// filters no tag by it.
		if(info!=null){
			this.macAddress = info.getMacAddress();
		}
	}
	
	/**
	 * Returns -1 for a null tag, an unknown tag, or a tag equal to this device's own MAC address,
	 * so those packets fall to the default branch. Each known tag maps to one of nine codes; for
	 * example, mmy_udp_hi gives helloType, 5.
	 */
	private int resolveType(UdpVo pvo) {
		int type = -1;
		String actionStr = pvo.getRequestTag();
		
		if(actionStr==null || !actionStr.equals(this.macAddress)){
			if(actionStr!=null && !actionStr.equals("") && actionStr.length()>0 && actionStr.equals("mmy_udp_look_up")){
				type = lookUpType;
			}else if(actionStr!=null && !actionStr.equals("") && actionStr.length()>0 && actionStr.equals("mmy_udp_keep_connect")){
				type = keepConnectType;
			}else if(actionStr!=null && !actionStr.equals("") && actionStr.length()>0 && actionStr.equals("mmy_udp_frist_connect")){
				type = firstConnectType;
			}else if(actionStr!=null && !actionStr.equals("") && actionStr.length()>0 && actionStr.equals("mmy_udp_time_out_reconnected")){
				type = timeOutReconnectType;
			}else if(actionStr!=null && !actionStr.equals("") && actionStr.length()>0 && actionStr.equals("mmy_udp_hi")){
				type = helloType;
			}else if(actionStr!=null && !actionStr.equals("") && actionStr.length()>0 && actionStr.equals("mmy_udp_coze")){
				type = cozeType;
			}else if(actionStr!=null && !actionStr.equals("") && actionStr.length()>0 && actionStr.equals("mmy_disconnect")){
				type = disconnectType;
			}else if(actionStr!=null && !actionStr.equals("") && actionStr.length()>0 && actionStr.equals("mmy_allow_connect")){
				type = allowConnectType;
			}else if(actionStr!=null && !actionStr.equals("") && actionStr.length()>0 && actionStr.equals("mmy_udp_connection_refused")){
				type = connectionRefusedType;
			}
		}
		
		return type;
	}
	
	private void handleMessage (UdpVo pvo) {
		int type = -1;
		type = resolveType(pvo);
		Queue queue = null;
		UdpVo item = null;
		switch(type) {
		//普通查找设置类型
			case lookUpType:
				// The discovery message is stored in the pending queue with a fresh timestamp.
				queue = queueManager.getPendingQueue();
				pvo.setLoginTimes(System.currentTimeMillis());
				queue.offer(pvo);
				break;
		//保持连接类型
			case keepConnectType:
				queue = queueManager.getConnections();
				// Only an already connected device is refreshed; a keep-connect from an unknown
				// sender changes nothing.
				item = queueManager.pollUntilMatch(pvo.getWifimc(), queue);
				if(item!=null){
					item.setLoginTimes(System.currentTimeMillis());
				}
				break;
		//申请式连接类型
			case firstConnectType:
				// A new request starts only when no earlier ConnectRequest is still alive; while
				// one is waiting, further requests are dropped, not queued.
				if (connectWaiter == null || connectWaiter.getAlive() == false) {

					queue = queueManager.getConnections();
					// An already connected sender only has its timestamp refreshed, and no request
					// thread starts.
					item = queueManager.pollUntilMatch(pvo.getWifimc(), queue);
					if(item!=null){
						item.setLoginTimes(System.currentTimeMillis());
						break;
					}
					
					// The request runs on its own thread because it blocks until a listener
					// answers it.
					connectWaiter = new ConnectRequest(this, pvo);
					new Thread(connectWaiter).start();
				}else if(connectWaiter != null && connectWaiter.getAlive()){
					// 当前已有申请正在等待处理
				}else {
					queue = queueManager.getConnections();
					item = queueManager.pollUntilMatch(pvo.getWifimc(), queue);
					if(item!=null){
						item.setLoginTimes(System.currentTimeMillis());
						break;
					}
					
					connectWaiter = new ConnectRequest(this, pvo);
					new Thread(connectWaiter).start();
				}
				break;
		//超时重连类型
			case timeOutReconnectType:
				logInfo("接收到超时重连数据包");
				// 检测轮询超时队列中是否存在此用户的mac地址
				// 如果存在则存储至链接列表，否则不作处理
				queue = queueManager.getReconnectQueue();
				item = queueManager.pollUntilMatch(pvo.getWifimc(), queue);
				if(item!=null){
					logInfo("允许重连");
					// The allow reply is queued before the connection is stored and listeners are
					// told.
					sendAllowConnect(pvo);
					storeConnection(pvo, clientChannel);
				}
				break;
		//接收到hello信息
			case helloType:
				dispatcher.onHello(pvo);
				break;
		//聊天信息
			case cozeType:
				// 设置聊天记录类型后存储
				ChatMessage msg = pvo.getMsg();
				msg.setType(1);
				messageDao.save(msg);
				dispatcher.onChatMessage(pvo);
				break;
		//断开连接类型
			case disconnectType:
				queue = queueManager.getConnections();
				item = queueManager.pollUntilMatch(pvo.getWifimc(), queue);
				if(item!=null){
					queue.remove(item);
					// Listeners receive the stored entry rather than the incoming packet, and only
					// when the device was connected. Removal from the reconnect queue below sends
					// no event.
					dispatcher.onDisconnected(item);
				}
				
				// 从超时重连队列中删除
				queue = queueManager.getReconnectQueue();
				item = queueManager.pollUntilMatch(pvo.getWifimc(), queue);
				if(item!=null){
					queue.remove(item);
				}
				
				break;
		//服务器允许连接消息
			case allowConnectType:
				// An allow packet from a peer is recorded in the server-side store. Accepted
				// requests and reconnects go to clientChannel instead.
				storeConnection(pvo, serverChannel);
				break;
		//服务器拒绝连接消息
			case connectionRefusedType:
				dispatcher.onRefused(pvo);
				break;
		//无效的消息类型
			default:
				logInfo("找不到对应的数据类型：" + type + " \n "+pvo);
				break;
		}
	}

	public void addListener(TaskListener listener) {
		this.listeners.add(listener);
	}
	public boolean isRunning(){
		return running;
	}
	/**
	 * run leaves its loop the next time it checks running, which is after the current batch and
	 * its sleep.
	 */
	public void stop(){
		this.running = false;
	}
	@Override
	public void run() {
		while(this.running){
			// Each pass drains the task queue until poll returns null, so messages added before it
			// empties are handled in the same pass.
			Queue<UdpVo> queue = queueSource.getTasks();
			if( queue != null && !queue.isEmpty()){
				UdpVo temp = null;
				while((temp = queue.poll())!=null){
					try {
						// Stamped before dispatch; the discovery branch and storeConnection stamp
						// the message again.
						temp.setLoginTimes(System.currentTimeMillis());
						this.handleMessage(temp);
					} catch (Exception e) {
						// Exceptions are logged per message, so one bad packet does not stop the
						// rest of the batch or the loop.
						logError(e);
					}
				}
			}
			try {
				// The pause means a message can wait about two seconds before it is handled.
				Thread.sleep(2000);
			} catch (Exception e) {
			}
		}
	}

}
