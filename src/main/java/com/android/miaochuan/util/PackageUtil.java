/*
 * Wraps a PackageManager cached from the first context given to getInstance. It lists installed
 * apps, reads info from installed packages and from APK archives on disk, and hands install,
 * uninstall and launch to the system through intents. The intent helpers report only whether the
 * intent could be started, not whether the user finished the action. Failures are mostly caught
 * and turned into null or false. parseApkInfo and isApkValid query the context they are given, not
 * the cached manager, and formatSize needs no instance.
 */
package com.android.miaochuan.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageUtil {
	
	private static PackageUtil instance = null;
	private static PackageManager packageManager = null;
	
	private PackageUtil() {
	}
	
	/**
	 * The PackageManager is stored only on the first call, and contexts passed later are ignored.
	 * Every method that uses the cached manager therefore uses that first one.
	 */
	public static PackageUtil getInstance(Context context) {
		if (instance == null) {
			synchronized (PackageUtil.class) {
				if (instance == null) {
					instance = new PackageUtil();
					packageManager = context.getPackageManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Input is in bytes, with 1024 as the step. 2048 gives "2K". 3145728 gives 3072 KB, which
	 * exceeds 1024, so "3.00M". Exactly 1048576 gives 1024 KB, which is not above the limit, so
	 * "1024K". Zero or a negative size gives "0K".
	 */
	public static String formatSize(double fileSize){ 
        String value = "0K";
        if (fileSize > 0) {
        	// The "#" pattern prints no decimals, while "#.00" below always prints two.
        	DecimalFormat df = new DecimalFormat("#");
            double kc = fileSize / 1024.0; 
            if(kc > 1024){ 
                DecimalFormat df1 = new DecimalFormat("#.00"); 
                double tmpValue = kc /1024.0; 
                value = df1.format(new BigDecimal(tmpValue)) + "M"; 
            } else { 
                value = df.format(new BigDecimal(kc)) + "K"; 
            }
        }
        return value; 
    }
	
    private void logError(Throwable ex) {
    	LogUtil.logException(this.getClass().toString(), ex);
    }
    
    private void logMessage(String message) {
    	LogUtil.debug(this.getClass().toString(), message);
    }
	
	public ApplicationInfo getArchiveAppInfo(String archiveFilePath) {
		ApplicationInfo appInfo = null;
		try {
			// GET_ACTIVITIES also parses the archive's activities, but only applicationInfo is
			// returned. Null covers both an archive that cannot be parsed and an exception.
			PackageInfo packageInfo = packageManager.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) appInfo = packageInfo.applicationInfo;
		} catch (Exception e) {
			appInfo = null;
			logError(e);
		}
		return appInfo;
	}
	
	/**
	 * Keeps apps without the system flag plus system apps that have received an update, and drops
	 * untouched preinstalled ones. Returns null if the manager gives no list.
	 */
	public List getInstalledApps() {
		List<ApplicationInfo> installedAppList = packageManager.getInstalledApplications(0);
		if (installedAppList != null) {
			List<ApplicationInfo> filteredAppList = new ArrayList<ApplicationInfo>();
			for (ApplicationInfo appInfo : installedAppList) {
				boolean flag;
				if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
					flag = true;
				} else if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					flag = true;
				} else {
					flag = false;
				}
				if (flag) filteredAppList.add(appInfo);
			}
			return filteredAppList;
		}
		return null;
	}
	
	public void recycleDrawable(Drawable drawable) {
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
				if (bitmap != null) {
					// After recycle the bitmap can no longer be drawn, so the caller must not
					// reuse this drawable or anything that shares its bitmap.
					bitmap.recycle();
					bitmap = null;
				}
			}
			// Clearing the callback detaches the drawable from the view it reports redraws to.
			drawable.setCallback(null);
			drawable = null;
		}
	}
	
	public boolean uninstall(Activity activity, String pkgName) {
		boolean isOK = true;
		try {
			// A true result means only that the system delete screen was started; the user may
			// still cancel it.
			activity.startActivity(new Intent("android.intent.action.DELETE", Uri.parse("package:" + pkgName)));
		} catch (Exception e) {
			isOK = false;
		}
		return isOK;
	}
	
	public boolean launchApp(Context context, String pkgName) {
		boolean isOK = true;
		try {
			Intent intent = new Intent("android.intent.action.MAIN", null);
			// Throws for a package that is not installed, and the catch turns that into false.
			PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
			intent.addCategory("android.intent.category.LAUNCHER");
			intent.setPackage(packageInfo.packageName);
			List list = packageManager.queryIntentActivities(intent, 0);
			if (list != null && list.size() > 0) {
			 // Takes the first launcher activity found and starts it by explicit component.
			 // NEW_TASK lets this work from a context that is not an Activity.
			 ResolveInfo resolveInfo = (ResolveInfo)list.iterator().next();
			 if (resolveInfo != null) {
				 String packageName = resolveInfo.activityInfo.packageName;
				 String className = resolveInfo.activityInfo.name;
				 intent = new Intent("android.intent.action.MAIN");
				 intent.addCategory("android.intent.category.LAUNCHER");
				 ComponentName componentName = new ComponentName(packageName, className);
				 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 intent.setComponent(componentName);
				 context.startActivity(intent);
			 } else {
				 isOK = false;
			 }
			} else {
				isOK = false;
			}
		} catch (Exception ex) {
			isOK = false;
		}
		return isOK;
	}
	
	public ApplicationInfo getAppInfo(String pkgName) {
		ApplicationInfo applicationInfo = null;
		try {
			// getApplicationInfo throws for an unknown package, and the catch leaves the result
			// null.
			applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
		} catch (Exception ex) {
		}
		return applicationInfo;
	}
	
	public void installApk(Context context, String archiveFilePath) {
		try {
			Intent intent = new Intent();
			// 以APK文件的MIME类型打开，交给系统安装程序处理
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(
					Uri.fromFile(new File(archiveFilePath)),
					"application/vnd.android.package-archive");
			// Failures such as no handler for the APK type are logged, not reported to the caller.
			context.startActivity(intent);
		} catch (Exception ex) {
			logError(ex);
		}
	}
	
	/**
	 * Reads the label and icon from an APK that is not installed, through the hidden
	 * AssetManager.addAssetPath. Any signature mismatch on a platform version throws and yields null.
	 */
	public Map parseApkInfo(Context context, String archiveFilePath) {
		System.out.println(archiveFilePath);
		Map data = null;
		// Goes on only for an existing file whose name ends in ".apk" in any letter case.
		// Otherwise it logs and returns null.
		if (new File(archiveFilePath).exists() && archiveFilePath.toLowerCase().endsWith(".apk")) {
			try {
				PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(archiveFilePath, 0);
				if (pkgInfo == null || pkgInfo.applicationInfo == null) { // 解析失败
					return null;
				}

				ApplicationInfo appInfo = pkgInfo.applicationInfo;

				Class<?> clsAssetManager = Class.forName("android.content.res.AssetManager");
				// A fresh AssetManager pointed at the archive lets a Resources object resolve the
				// APK's own icon and label ids. That Resources object borrows this app's display
				// metrics and configuration.
				Object assetManager = clsAssetManager.newInstance();
				Method addAssetPath = clsAssetManager.getDeclaredMethod("addAssetPath", new Class[]{String.class});
				addAssetPath.invoke(assetManager, archiveFilePath);

				Class<?> cls = Resources.class;
				Resources res = context.getResources();
				Constructor ctor = cls.getConstructor(new Class[]{assetManager.getClass(), res.getDisplayMetrics().getClass(), res.getConfiguration().getClass()});
				Resources resources = (Resources) ctor.newInstance(assetManager, res.getDisplayMetrics(), res.getConfiguration());

				// Keys: "icon" holds a Drawable, "appInfoData" the package name, "appName" the
				// label, and "versionName" and "versionCode" strings. Entries whose resource id is
				// 0 are left out.
				data = new HashMap();
				if (appInfo != null) {
					if (appInfo.icon != 0) {
						data.put("icon", resources.getDrawable(appInfo.icon));
					}
					data.put("appInfoData", appInfo.packageName);
				}
				if (appInfo.labelRes != 0) {
					data.put("appName", (String) resources.getText(appInfo.labelRes));
				}
				
				PackageManager pm = context.getPackageManager();
				// Parses the archive a second time to read the version fields. versionCode is
				// stored as text, so 12 becomes "12".
				PackageInfo packageInfo = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
				if (packageInfo != null) {
				    data.put("versionName", packageInfo.versionName);
				    data.put("versionCode", packageInfo.versionCode+"");
				}
				
			} catch (Exception ex) {
				data = null;
				Log.e("pelvodex", "解析本地文件出错:  " + ex.getMessage());
			}
		} else {
			data = null;
			Log.e("pelvodex", "解析本地文件：->  文件路径不正确");
		}
		return data;
	}
	
	public boolean isApkValid(Context context, String archiveFilePath) {
		boolean rel;
		try {
			PackageManager pm = context.getPackageManager();
			Log.e("archiveFilePath", archiveFilePath);
			PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
			// Valid here means only that the manager could parse the archive. A parse failure and
			// an exception both give false.
			rel = info != null ? true : false;
		} catch (Exception e) {
			rel = false;
			logMessage("*****  解析未安装的 apk 出现异常 *****");
			logError(e);
		}
		return rel;
	}
}
