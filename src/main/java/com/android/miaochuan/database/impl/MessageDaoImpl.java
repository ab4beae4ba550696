/*
 * Persists chat messages in the msg_ex table, flattening a ChatMessage and its sender and receiver
 * UserInfo objects into one row. toContentValues splits each participant into name, imei and
 * wifi_mac columns. cursorToList rebuilds two new UserInfo objects from those same columns, so
 * only those three fields of each participant survive a round trip. Reads use a fixed
 * eleven-column projection whose order cursorToList depends on. Writes run as single-statement
 * transactions.
 */
package com.android.miaochuan.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.miaochuan.database.DatabaseManager;
import com.android.miaochuan.database.dao.MessageDao;
import com.android.miaochuan.db.model.ChatMessage;
import com.android.miaochuan.db.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息数据
 * 
 */
public class MessageDaoImpl implements MessageDao {

	private SQLiteDatabase database;

	// 表名
	private String tableName = "msg_ex";

	public MessageDaoImpl(Context context) {
		database = DatabaseManager.getInstance(context).getDatabase();
	}

	/** 数据库游标转列表 */
	private List cursorToList(Cursor cursor) {
		int size = cursor.getCount();
		// Gives null rather than an empty list when there are no rows. The cursor is closed on
		// both return paths.
		if (size == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		List list = new ArrayList();
		for (int i = 0; i < size; i++) {
			ChatMessage msg = new ChatMessage();
			// Columns 1–3 rebuild the sender and 4–6 the receiver. Column 7, msg_red_state, feeds
			// setStatus.
			msg.setId(cursor.getInt(0));
			UserInfo sender = new UserInfo();
			UserInfo receiver = new UserInfo();
			sender.setUserName(cursor.getString(1));
			sender.setImei(cursor.getString(2));
			sender.setWifiMac(cursor.getString(3));
			receiver.setUserName(cursor.getString(4));
			receiver.setImei(cursor.getString(5));
			receiver.setWifiMac(cursor.getString(6));
			msg.setStatus(cursor.getInt(7));
			msg.setType(cursor.getInt(8));
			msg.setContent(cursor.getString(9));
			msg.setInsertTime(cursor.getLong(10));
			msg.setSender(sender);
			msg.setReceiver(receiver);
			list.add(msg);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	/** 数据库操作 */
	private Cursor queryCursor(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		Cursor cursor = database.query(tableName,
				new String[] { "_id", "msg_send_name", "msg_send_imei", "msg_send_wifi_mac", "msg_receive_name",
						"msg_receive_imei", "msg_receive_wifi_mac", "msg_red_state", "msg_type", "msg_content",
						"insert_time" },
				selection, selectionArgs, groupBy, having, orderBy);
		return cursor;
	}

	/** 实体类对象转内容对象 */
	private ContentValues toContentValues(ChatMessage msg) {
		ContentValues value = new ContentValues();
		// Both participants must be set: a null sender or receiver throws NullPointerException at
		// the getter calls below.
		UserInfo sender = msg.getSender();
		UserInfo receiver = msg.getReceiver();
		value.put("msg_send_name", sender.getUserName());
		value.put("msg_send_imei", sender.getImei());
		value.put("msg_send_wifi_mac", sender.getWifiMac());
		value.put("msg_receive_name", receiver.getUserName());
		value.put("msg_receive_imei", receiver.getImei());
		value.put("msg_receive_wifi_mac", receiver.getWifiMac());
		value.put("msg_red_state", msg.getStatus());
		value.put("msg_type", msg.getType());
		value.put("msg_content", msg.getContent());
		// The timestamp is the current clock, so an update also moves insert_time to now and
		// changes any ordering by that column.
		value.put("insert_time", System.currentTimeMillis());
		return value;
	}

	/** 添加一条记录 */
	public long insert(ChatMessage msg) {
		long res = -1;
		try {
			ContentValues value = toContentValues(msg);
			database.beginTransaction();
			// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails without
			// throwing.
			res = database.insert(tableName, null, value);
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			res = -1;
			database.endTransaction();
		}
		return res;

	}

	/** 获取所有记录 */
	public List queryAll() {
		// No order is given, so rows come back in whatever order SQLite produces.
		Cursor cursor = queryCursor(null, null, null, null, null);
		return cursorToList(cursor);
	}

	/** 按条件获取记录 */
	public List query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		Cursor cursor = queryCursor(selection, selectionArgs, groupBy, having, orderBy);
		return cursorToList(cursor);
	}

	/** 修改一条记录 */
	public long update(ChatMessage msg) {
		long res = -1;
		try {
			ContentValues value = toContentValues(msg);
			database.beginTransaction();
			// The id is joined into the where clause as a number. update returns how many rows
			// matched, which is 0 if the message was never stored.
			res = database.update(tableName, value, "_id=" + msg.getId(), null);
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			res = -1;
			database.endTransaction();
		}
		return res;
	}

}
