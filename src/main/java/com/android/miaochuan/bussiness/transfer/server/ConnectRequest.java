package com.android.miaochuan.bussiness.transfer.server;

import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.util.UserInfoHelper;

public class ConnectRequest implements Runnable {
	final ConnectionWorker owner;
	
	private boolean allowed = false;
	private boolean alive = true;
	public UdpVo message = null;
	public ConnectRequest(ConnectionWorker owner, UdpVo pvo){
		this.owner = owner;
		this.allowed = false;
		this.alive = true;
		this.message = pvo;
	}
	
	public void setAllowed(boolean allowed){
		this.allowed = allowed;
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
			owner.dispatcher.onProgress(message, this);
			synchronized (this) {
				wait();
			}
			
			if(this.getAllowed()){
				owner.logInfo("添加允许连接数据包");
				owner.sendAllowConnect(message);
				owner.storeConnection(message, owner.clientChannel);
			}else{
				UdpVo pvo = UserInfoHelper.buildDeviceInfo(owner.context, "mmy_udp_connection_refused");
				pvo.setInetAddress(message.getInetAddress());
				owner.sendQueues.getBroadcastQueue().offer(pvo);
			}
			
		} catch (Exception e) {
			owner.logError(e);
		}
		
		this.alive = false;
	}
}
