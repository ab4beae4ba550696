package com.android.miaochuan.listener;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片信息，随Intent传给图片浏览
 */
public class ImageBean implements Parcelable {

	private String fileName;				// 文件名
	private String path;					// 路径
	private String type;					// MIME类型
	private String mold;					// 分类
	private long size;						// 文件大小
	private long updateTimes;				// 修改时间
	private int level;						// 排序权值

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
	 * field means changing both methods together.
	 */
	public static final Parcelable.Creator<ImageBean> CREATOR = new Parcelable.Creator<ImageBean>() {
		public ImageBean createFromParcel(Parcel in) {
			ImageBean bean = new ImageBean();
			bean.fileName = in.readString();
			bean.path = in.readString();
			bean.type = in.readString();
			bean.mold = in.readString();
			bean.size = in.readLong();
			bean.updateTimes = in.readLong();
			bean.level = in.readInt();
			return bean;
		}

		public ImageBean[] newArray(int size) {
			return new ImageBean[size];
		}
	};

	/**
	 * No file descriptors are written, so the content flags are 0.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Null strings are allowed; writeString and readString carry null through. flags does not
	 * change what is written.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(fileName);
		out.writeString(path);
		out.writeString(type);
		out.writeString(mold);
		out.writeLong(size);
		out.writeLong(updateTimes);
		out.writeInt(level);
	}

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

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
