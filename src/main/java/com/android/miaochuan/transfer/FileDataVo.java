/*
 * Serializable holder describing one file or app offered for transfer: sender, icon bytes, names,
 * app package and version, video duration, type, mold, paths, size and MD5. Identity rests on md5
 * and path alone. Two instances with equal md5 and path, or both null, are equal even when every
 * other field differs. hashCode mixes the same two fields, so hash-based collections dedupe
 * entries by that pair.
 */
package com.android.miaochuan.transfer;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 文件数据
 */
public class FileDataVo implements Serializable {

	private UdpVo sender = null;				// 发送方信息
	private byte[] logo; 						// 应用图标
	private String fileName; 					// 文件名称
	private String appName; 					// 应用名称

	private String appPackageName; 				// 应用包名

	private String appVersionName; 				// 应用版本名称

	private String appVersionCode; 				// 应用版本号

	private long movieDuration; 				// 视频时间
	private String type; 						// 类型
	private String mold; 						// 方式
	private String time; 						// 时间
	private String path; 						// 路径
	private String savePath; 					// 存储路径
	private long size; 							// 文件大小
	private String md5; 						// MD5

	public void setSize(long size) {
		this.size = size;
	}


	public void setSender(UdpVo sender) {
		this.sender = sender;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLogo(byte[] logo) {
		this.logo = logo;
	}

	public byte[] getLogo() {
		return logo;
	}

	public String getType() {
		return type;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setMovieDuration(long movieDuration) {
		this.movieDuration = movieDuration;
	}

	public long getSize() {
		return size;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getMd5() {
		return md5;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getAppName() {
		return appName;
	}

	public void setPath(String path) {
		this.path = path;
	}


	public UdpVo getSender() {
		return sender;
	}

	public void setMold(String mold) {
		this.mold = mold;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getPath() {
		return path;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public String getMold() {
		return mold;
	}

	public void setAppVersionCode(String appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public String getAppVersionCode() {
		return appVersionCode;
	}

	public long getMovieDuration() {
		return movieDuration;
	}

	/**
	 * The getClass comparison means an instance of a subclass never equals a plain FileDataVo.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		FileDataVo other = (FileDataVo) obj;
		// A null md5 matches only another null md5; the same rule holds for path below.
		if (md5 == null) {
			if (other.md5 != null) {
				return false;
			}
		} else if (!md5.equals(other.md5)) {
			return false;
		}
		if (path == null) {
			if (other.path != null) {
				return false;
			}
		} else if (!path.equals(other.path)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// With both fields null the result is 31 * (31 * 1 + 0) + 0 = 961, the same for every such
		// instance.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((md5 == null) ? 0 : md5.hashCode());
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Arrays.toString prints every icon byte, so a large logo makes a very long string.
		return "TCPFileDataVo [sender=" + sender + ", logo="
				+ Arrays.toString(logo) + ", file_name=" + fileName
				+ ", app_name=" + appName + ", app_package_name="
				+ appPackageName + ", app_version_name=" + appVersionName
				+ ", app_version_code=" + appVersionCode + ", movie_duration="
				+ movieDuration
				+ ", type=" + type + ", mold=" + mold
				+ ", time=" + time
				+ ", path=" + path
				+ ", savePath=" + savePath + ", size=" + size + ", md5=" + md5
				+ "]";
	}
}
