/*
 * Turns the access point on or off through an ApStateChecker in the background while a loading
 * dialog is shown, then reports the outcome to a HotspotSwitchListener. onPreExecute shows the
 * dialog and doInBackground runs waitForHotspot. onPostExecute passes that Boolean to finish,
 * which dismisses the dialog before reporting.
 */
package com.android.miaochuan.ui.hotspot;

import android.content.Context;
import android.os.AsyncTask;

import com.android.miaochuan.bussiness.hotspot.state.ApStateChecker;
import com.android.miaochuan.ui.imageloader.DialogFactory;
import com.android.miaochuan.ui.view.LoadingDialog;
import com.android.miaochuan.util.LogUtil;

/**
 * 打开或关闭热点
 */
public class HotspotSwitchTask extends AsyncTask {
	private ApStateChecker hotspot = null ;
	boolean enable = false;
	private String ssid=null; 
	/**
	 * Milliseconds. The enable path replaces it with 20000 and counts it down, and the disable
	 * path halves the default to a 3000 ms pause.
	 */
	private int timeout = 6000;
	Context context = null;
	private HotspotSwitchListener listener = null;
	LoadingDialog  progressDialog = null;
	boolean cancelled = false;
	
	
	
	/**
	 * @param context
	 * @param hotspot 热点状态
	 * @param enable 是否打开 true表示打开，false表示关闭
	 * @param ssid 热点名称
	 * @param listener
	 */
	public HotspotSwitchTask(Context context, ApStateChecker hotspot,  boolean enable, String ssid,
			HotspotSwitchListener listener) {
		this.context = context;
		this.hotspot = hotspot;
		this.enable = enable;
		this.ssid = ssid;
		this.listener = listener;
		this.progressDialog = DialogFactory.createLoadingDialog(context);
	}
	
	
	
	/**
	 * 创建热点或成功或失败，并设置超时时间
	 */
	protected Boolean waitForHotspot(String...args){
		// The result means different things for each direction: when enabling, true means the AP
		// was still closed after polling; when disabling, it is canDisable's return value.
		boolean result = false;
		if(enable){
			hotspot.canEnable();
			timeout = 20000;
			// Polls once a second and ends as soon as isApClosed turns false, or after 20 checks
			// (20000 / 1000).
			while(hotspot.isApClosed() && timeout > 0){
				try{
					Thread.sleep(1000);
					timeout = timeout - 1000;
				}catch(Exception e){} 	
			}
			result = hotspot.isApClosed() ? true : false;
		}else{
			result = hotspot.canDisable();
			timeout = timeout/2;
			try{
				Thread.sleep(timeout);
			}catch(Exception e){}
		}
		return result;
	}

	protected void finish(Boolean result){
		progressDialog.dismiss();
		if(listener != null){
			// When cancelled is set, only onSwitchFailed(true) is reported.
			if(cancelled) {
				listener.onSwitchFailed(cancelled);
				return ;
			}
				
			// Disabling reports nothing. Enabling reports onSwitchFailed(false) when the AP
			// stayed closed, and onSwitchResult(true) otherwise.
			if(enable){
				if(result){
					listener.onSwitchFailed(cancelled);
				}else{
					listener.onSwitchResult(enable);
				}
			}
			
		}
		
		super.onPostExecute(result);
	}
	 
	
	public void log(String msg){
		LogUtil.debug(getClass().toString(), msg);
	}

	
	
	@Override
	protected void onPreExecute() {
		
		progressDialog.setMessage("正在建立热点...");
		progressDialog.setCloseListener(new CancelSwitchClickListener(this));
		progressDialog.show();
		super.onPreExecute();
	}



	@Override
	protected Object doInBackground(Object... arg0) {
		// waitForHotspot ignores its arguments; only the enable flag and the checker decide the
		// work.
		return waitForHotspot((String[]) arg0);
	}



	@Override
	protected void onPostExecute(Object result) {
		finish((Boolean) result);
	}
	
}
