package com.android.miaochuan.listener;

import com.android.miaochuan.db.model.FileRecord;

import java.io.File;

/**
 * 传输历史列表的一行：数据库记录，所在列表（0 接收，1 发送）和已找到的文件
 */
public class HistoryBean {
	private FileRecord dbVo = null;
	/**
	 * Defaults to 0, the receiver list, until setIndex runs.
	 */
	private int index = 0;
	private File file = null;

	public FileRecord getDbVo() {
		return dbVo;
	}

	public void setDbVo(FileRecord dbVo) {
		this.dbVo = dbVo;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
