/*
 * Handles one connection request on its own thread. It reports the request to the worker's
 * listeners and blocks until setAllowed records an answer. It then either queues an allow packet
 * and stores the connection, or queues a refusal to the requester's address. alive turns false
 * when run ends, so the worker can start another request.
 */
package com.android.miaochuan.bussiness.transfer.server;

import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.util.UserInfoHelper;

public class ConnectRequest implements Runnable {
	final ConnectionWorker owner;
	
	private boolean allowed = false;
	private volatile boolean alive = true;
	// 用户已作答（同意或拒绝）；答复可能在开始等待之前就到了
	private volatile boolean answered = false;
	public UdpVo message = null;
	public ConnectRequest(ConnectionWorker owner, UdpVo pvo){
		this.owner = owner;
		this.allowed = false;
		this.alive = true;
		this.message = pvo;
	}
	
	public void setAllowed(boolean allowed){
		// allowed is written before the volatile answered, so a thread that sees answered as true
		// also sees this value.
		this.allowed = allowed;
		this.answered = true;
	}
	public boolean getAllowed(){
		return allowed;
	}
	public boolean getAlive(){
		return alive;
	}
	@Override
	public void run() {
		try {
			owner.dispatcher.onConnectRequest(message, this);
			synchronized (this) {
				while (!answered) {
					wait();
				}
			}
			
			if(this.getAllowed()){
				owner.logInfo("添加允许连接数据包");
				owner.sendAllowConnect(message);
				owner.storeConnection(message, owner.clientChannel);
			}else{
				UdpVo pvo = UserInfoHelper.buildDeviceInfo(owner.context, "mmy_udp_connection_refused");
				pvo.setInetAddress(message.getInetAddress());
				owner.sendQueues.getPeerQueue().offer(pvo);
			}
			
		} catch (Exception e) {
			owner.logError(e);
		}
		
		this.alive = false;
	}
}
