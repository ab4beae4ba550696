/*
 * Builds an AppBean for each installed app on a background thread and hands the list, plus a
 * package-name-to-icon map, to an AppListCallback on the UI thread. doInBackground runs loadApps,
 * which fills the icons field as it goes, and onPostExecute passes the list and that same map to
 * deliver. An app whose details cannot be read is logged and left out, so the list can be shorter
 * than the installed set.
 */
package com.android.miaochuan.ui.hotspot;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.android.miaochuan.listener.AppBean;
import com.android.miaochuan.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用程序加载任务
 */
public class AppLoadTask extends AsyncTask<String, Void, Object>{
	private Context context = null;
	private AppListCallback listener = null;
	/**
	 * Filled by loadApps in the background and read in deliver after it finishes; keys are package
	 * names.
	 */
	private Map icons = new HashMap();
	
	
	public AppLoadTask(Context context, AppListCallback listener){
		this.context = context;
		this.listener = listener;
	}
	
	private void logError(Throwable e){
		LogUtil.logException(getClass().toString(), e);
	}
	
	/**
	 * 应用程序加载
	 * @return 返回APP列表
	 */
	protected List loadApps(String ...args){
		List lists = com.android.miaochuan.util.PackageUtil.getInstance(context).getInstalledApps();
		PackageManager pm = context.getPackageManager();
		List dbVos = new ArrayList();
		// The cast in the loop header sits outside the try, so the list must hold only
		// ApplicationInfo elements.
		for(ApplicationInfo info : (List<ApplicationInfo>) lists) {  	    
			try{
				String apk = info.publicSourceDir;
				String label = info.loadLabel(pm).toString();
		        String pkg = info.packageName;
		        String versionName = pm.getPackageInfo(pkg, 0).versionName;
		        int versionCode = pm.getPackageInfo(pkg, 0).versionCode;
		        File file = new File(apk);
		        // Update time and size come from the APK file at publicSourceDir, not from the
		        // package record.
		        long lastTime = file.lastModified();
		        long size = file.length();
		        AppBean appBean = new AppBean();
		        appBean.setAppName(label);
		        appBean.setPath(apk);
		        appBean.setType("apk");
		        appBean.setUpdateTimes(lastTime);
		        appBean.setVersionCode(versionCode);
		        appBean.setVersionName(versionName);
		        appBean.setPackageName(pkg);
		        appBean.setSize(size);
		        Drawable drawable = info.loadIcon(pm);
		        icons.put(pkg, drawable);
		        dbVos.add(appBean);
			}catch(Exception e){
				logError(e);
			}
		}
		
		return dbVos;
	}
	
	
	protected void deliver(List result){	
		listener.deliver(result, icons);
		super.onPostExecute(result);
	}
	
	
	protected void onPreExecute(){
		super.onPreExecute();
	}
	

	@Override
	protected Object doInBackground(String... arg0) {
		return loadApps(arg0);
	}
	@Override
	protected void onPostExecute(Object result) {
		deliver((List) result);
	}
}
