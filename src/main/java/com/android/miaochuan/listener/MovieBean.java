package com.android.miaochuan.listener;

/**
 * 视频或音乐信息
 */
public class MovieBean {

	private String fileName;				// 标题
	private String path;					// 路径
	private String mimeType;				// MIME类型
	private String mold;					// "video" 或 "music"
	/**
	 * movieType and mold are set separately; nothing here keeps 1 paired with "video" or 0 with
	 * "music".
	 */
	private int movieType;					// 1 视频，0 音频
	private long size;						// 文件大小
	private long updateTimes;				// 修改时间
	/**
	 * In milliseconds; for example, 90000 is one and a half minutes.
	 */
	private long duration;					// 时长(毫秒)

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

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getMold() {
		return mold;
	}

	public void setMold(String mold) {
		this.mold = mold;
	}

	public int getMovieType() {
		return movieType;
	}

	public void setMovieType(int movieType) {
		this.movieType = movieType;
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

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public String toString() {
		return "MovieBean [fileName=" + fileName + ", path=" + path + ", mimeType=" + mimeType
				+ ", mold=" + mold + ", movieType=" + movieType + ", size=" + size
				+ ", updateTimes=" + updateTimes + ", duration=" + duration + "]";
	}
}
