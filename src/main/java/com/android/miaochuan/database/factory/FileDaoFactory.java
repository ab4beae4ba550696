/*
 * Chooses the FileDao for the receiver or sender table by exact, case-sensitive name. Any other
 * value returns null.
 */
package com.android.miaochuan.database.factory;

import android.content.Context;

import com.android.miaochuan.database.dao.FileDao;
import com.android.miaochuan.database.impl.FileRecordDao;
import com.android.miaochuan.database.impl.ReceiverDao;

/**
 * 文件记录DAO工厂
 * 
 */
public class FileDaoFactory {

	/** 发送端和接收端记录 */
	public static FileDao create(Context context, String type) {
		FileDao dao = null;
		if (type.equals("receiver")) {
			dao = new ReceiverDao(context);
		} else if (type.equals("sender")) {
			// The sender type is served by FileRecordDao.
			dao = new FileRecordDao(context);
		}
		return dao;
	}

}
