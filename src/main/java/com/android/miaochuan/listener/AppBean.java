package com.android.miaochuan.listener;

/**
 * 已安装应用信息
 */
public class AppBean {

	/**
	 * Plain holder with no checks: every field stays null or zero until its setter runs.
	 */
	private String appName;					// 应用名称
	private String packageName;				// 应用包名
	private String versionName;				// 版本名
	private int versionCode;				// 版本号
	private String path;					// apk路径
	private String type;					// 类型
	private long size;						// 文件大小
	private long updateTimes;				// 修改时间
	private byte[] logoData;				// 图标数据

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getUpdateTimes() {
		return updateTimes;
	}

	public void setUpdateTimes(long updateTimes) {
		this.updateTimes = updateTimes;
	}

	/**
	 * Returns the stored array itself, not a copy, so a caller that edits it changes this bean.
	 */
	public byte[] getLogoData() {
		return logoData;
	}

	public void setLogoData(byte[] logoData) {
		this.logoData = logoData;
	}
}
