package com.android.miaochuan.listener;

/**
 * 文件浏览中的一项：文件或目录
 */
public class FileBean {

	/**
	 * Plain holder without checks; every field stays null or zero until it is set.
	 */
	private String fileName;				// 文件名
	private String path;					// 路径
	private String type;					// 后缀
	private String mold;					// 分类
	private String appName;					// apk的应用名和版本
	/**
	 * Only 1 and 2 have a meaning; a new bean holds 0 until setDifference runs.
	 */
	private int difference;					// 1 文件，2 目录
	private long size;						// 文件大小
	private long updateTime;				// 修改时间

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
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

	public String getMold() {
		return mold;
	}

	public void setMold(String mold) {
		this.mold = mold;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getDifference() {
		return difference;
	}

	public void setDifference(int difference) {
		this.difference = difference;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
