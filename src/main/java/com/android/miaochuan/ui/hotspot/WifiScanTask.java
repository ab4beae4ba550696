package com.android.miaochuan.ui.hotspot;

import android.content.Context;
import android.os.AsyncTask;

import com.android.miaochuan.bussiness.hotspot.ConnectionManager;
import com.android.miaochuan.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 重新扫描分享热点，并取得局域网内已连接的设备
 */
public class WifiScanTask extends AsyncTask {
	private Context context = null;
	private ScanResultListener listener = null;
	private List apList = null;
	private List clientList = null;

	public WifiScanTask(Context context, ScanResultListener listener) {
		this.context = context;
		this.listener = listener;
	}

	private void logError(Throwable e) {
		LogUtil.logException(getClass().toString(), e);
	}

	/**
	 * 扫描热点，结果为null表示没有扫描到分享热点
	 */
	protected Void scan(String... args) {
		try {
			ConnectionManager manager = ConnectionManager.getInstance(context);
			apList = manager.getWifiHelper().getScanResults();
			// Copies the connections, so the listener gets a snapshot that later changes to the
			// live collection don't alter.
			clientList = new ArrayList(manager.getConnections());
		} catch (Exception e) {
			logError(e);
		}
		return null;
	}

	protected void finish(Void result) {
		if (listener != null) {
			listener.onScanFinished(apList, clientList);
		}
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		// Called with no arguments; scan ignores its varargs.
		return scan();
	}

	@Override
	protected void onPostExecute(Object result) {
		finish((Void) result);
	}
}
