package com.android.miaochuan.ui.hotspot;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.android.miaochuan.bussiness.dispatch.DispatchManager;
import com.android.miaochuan.bussiness.hotspot.ConnectionManager;
import com.android.miaochuan.bussiness.task.TaskManager;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.listener.ConnFriendsBean;
import com.android.miaochuan.ui.imageloader.DialogFactory;
import com.android.miaochuan.ui.view.LoadingDialog;
import com.android.miaochuan.util.LogUtil;
import com.android.miaochuan.util.UserInfoHelper;

/**
 * 连接对方设备
 */
public class ConnectTask extends AsyncTask {
	private Context context = null;
	private ConnectionManager connectionManager = null;
	private ConnFriendsBean target = null;
	/**
	 * Peer info set by ConnectListener; passed to onRefused or onJoined.
	 */
	UdpVo matchedItem = null;
	private int mode = 0;
	private ConnectResultCallback callback = null;
	int resultCode = -1;//1连接成功，0对方还没有启动，-1表示连接失败
	private boolean finished = false;
	LoadingDialog progressDialog = null;
	//取消标志
    volatile boolean cancelled = false;
    
    
    /**
     * 构造方法
     * @param context
     * @param targetDevice 对方设备
     * @param resultCallback 连接结果回调
     */
	public ConnectTask(Context context, ConnFriendsBean targetDevice, ConnectResultCallback resultCallback) {
		this.context = context;
		this.connectionManager = ConnectionManager.getInstance(context);
		this.target = targetDevice;
		// Type 1 first joins the target's WiFi and then broadcasts; type 2 broadcasts at once with
		// the target's address set.
		this.mode = target.getType();
		this.progressDialog = DialogFactory.createLoadingDialog(context);
		this.callback = resultCallback;
	}
	
	
	/**
	 * 显示正在进行的进度
	 */
	private void  showProgress(){
		progressDialog.setMessage("正在连接 " + target.getName());
		progressDialog.setCloseListener(new DismissClickListener(this));
		progressDialog.show();
	}
	
	/**
	 * 对方设备启动服务，开始接收对方设备信息
	 */
	private void startConnect(Context context){
		TaskManager.getInstance(context).startConnect(context, new ConnectListener(this));
	}
	
	/**
	 * 发起连接对方设备，广播数据
	 * @param mode
	 */
	private void attemptConnect(int mode){
		UdpVo info = null;
		if(mode == 1){		
			info = UserInfoHelper.buildDeviceInfo(context, "mmy_udp_frist_connect");
		}else if(mode == 2){
			info = UserInfoHelper.buildDeviceInfo(context, "mmy_udp_frist_connect");
			info.setInetAddress(target.getUdpVo().getInetAddress());
		}
		// At most 10 sends, 2 seconds apart, about 20 seconds in all; stops early once
		// ConnectListener moves resultCode off -1 or the user closes the dialog.
		for(int i = 0; i < 10; i++){
			if(resultCode != -1 || cancelled) break;
			try{
				DispatchManager.getInstance().getPeerQueue().offer(info );
				Thread.sleep(2000);
			}catch(Exception e){
				logError(e);
			}
		}
	}

	/**
	 * 连接目标WiFi网络
	 * @return
	 */
	private boolean waitForWifi(){	
		connectionManager.getWifiHelper().connectTo(target.getScanResult());
		// Up to 50 checks one second apart. Joined means the SSID matches (getSSID quotes it since
		// API 17) and an IP address is assigned, since getIpAddress is 0 until then.
		for(int i = 0; i < 50 && !cancelled; i++){
			try {	
				WifiInfo wifiInfo = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
				log("item.getSsid() = " + target.getSsid() + 
						"  wifiInfo.getSSID() = " + wifiInfo.getSSID() + 
						" wifiInfo.getIpAddress() = " + wifiInfo.getIpAddress());
				if(null != target.getSsid() && null != wifiInfo && null != wifiInfo.getSSID() && 
						wifiInfo.getSSID().replace("\"", "").equals(target.getSsid()) && wifiInfo.getIpAddress() != 0){
					return true;
				}
				Thread.sleep(1000);
			} catch (Exception e) {
				logError(e);
			}
		}
		return false;
	}
	
	/**
	 * The dialog is dismissed before the callback. A resultCode still at -1, from a WiFi timeout
	 * or no reply, reports onTargetFailed.
	 */
	private synchronized void notifyResult(){
		if(null != progressDialog && progressDialog.isShowing()){
			progressDialog.dismiss();	
		}
		switch (resultCode) {
			case -1:
				callback.onTargetFailed(target);
				break;
			case 0:
				callback.onRefused(matchedItem);
				break;
			case 1:
				callback.onJoined(matchedItem);
				break;
			default:
				break;
		}
	}
	
	
	protected Void runInBackground(Void... param) {
		if(target.getType() == 1){
			// If the WiFi join times out, nothing is broadcast and the result stays -1.
			if(waitForWifi()){
				startConnect(context);
				attemptConnect(1);
			}
		}else if(target.getType() == 2){
			startConnect(context);
			attemptConnect(2);
		}
		
		return null;
	}
	
	public void log(String msg){
		LogUtil.debug(getClass().toString(), msg);
	}
	
	public void logError(Throwable msg){
		LogUtil.logException(getClass().toString(), msg);
	}

	
	
	protected void finish(Void result) {
		finished = true;
		// Exceptions from the callback are logged, so super.onPostExecute still runs. A task the
		// user closed reports nothing.
		try {
			if(!cancelled) notifyResult();
		} catch(Exception e){
			logError(e);
		}
		super.onPostExecute(result);
	}
	
	
	@Override
	protected void onPreExecute() {
		showProgress();
		super.onPreExecute();
	}
	
	
	@Override
	protected Object doInBackground(Object... arg0) {
		return runInBackground((Void[]) arg0);
	}
	@Override
	protected void onPostExecute(Object result) {
		finish((Void) result);
	}
}
