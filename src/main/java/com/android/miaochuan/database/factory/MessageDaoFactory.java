/*
 * Returns a new MessageDaoImpl on each call. Every instance uses the one database handle kept by
 * DatabaseManager.
 */
package com.android.miaochuan.database.factory;

import android.content.Context;

import com.android.miaochuan.database.dao.MessageDao;
import com.android.miaochuan.database.impl.MessageDaoImpl;

/**
 * 消息DAO工厂
 * 
 */
public class MessageDaoFactory {

	/** 创建Dao */
	public static MessageDao create(Context context) {
		return new MessageDaoImpl(context);
	}
}
