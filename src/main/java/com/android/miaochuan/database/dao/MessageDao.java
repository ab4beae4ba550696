/*
 * Contract for storing and reading chat messages. MessageDaoImpl backs it with the msg_ex table
 * and returns lists of ChatMessage.
 */
package com.android.miaochuan.database.dao;

import com.android.miaochuan.db.model.ChatMessage;

import java.util.List;

/**
 * 消息信息
 * 
 */
public interface MessageDao {

	public long insert(ChatMessage msg);

	public long update(ChatMessage info);

	public List queryAll();

	public List query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy);
}
