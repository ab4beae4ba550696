/*
 * Reads and writes contact rows in the client table, mapping each row to a UserInfo. The
 * constructor takes the shared handle from DatabaseManager once. queryCursor selects seven columns
 * in a fixed order, and cursorToList reads them back by the same indices, so the two lists must
 * change together. Writes go through toContentValues, which stamps insert_time with the current
 * clock. Each write runs in its own transaction and reports -1 when it throws.
 */
package com.android.miaochuan.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.miaochuan.database.DatabaseManager;
import com.android.miaochuan.database.dao.ContactDao;
import com.android.miaochuan.db.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户端
 * 
 */
public class ClientDao implements ContactDao {

	private SQLiteDatabase database;

	// 表名
	private String tableName = "client";

	public ClientDao(Context context) {
		database = DatabaseManager.getInstance(context).getDatabase();
	}

	/** 数据库游标转列表 */
	private List cursorToList(Cursor cursor) {
		int size = cursor.getCount();
		// Returns null, not an empty list, when nothing matches, so callers must null-check. The
		// cursor is closed on both return paths.
		if (size == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		List list = new ArrayList();
		for (int i = 0; i < size; i++) {
			UserInfo info = new UserInfo();
			// Indices follow queryCursor's projection: 0 is _id, 1 name, 2 logo_state, 3
			// logo_data, 4 wifi_mac, 5 imei, 6 insert_time.
			info.setId(cursor.getInt(0));
			info.setUserName(cursor.getString(1));
			info.setLogoState(cursor.getInt(2));
			info.setLogoData(cursor.getBlob(3));
			info.setWifiMac(cursor.getString(4));
			info.setImei(cursor.getString(5));
			info.setInsertTime(cursor.getLong(6));
			list.add(info);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	/** 数据库操作 */
	private Cursor queryCursor(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		Cursor cursor = database.query(tableName,
				new String[] { "_id", "name", "logo_state", "logo_data", "wifi_mac", "imei", "insert_time" },
				selection, selectionArgs, groupBy, having, orderBy);
		return cursor;
	}

	/** 实体类对象转内容对象 */
	private ContentValues toContentValues(UserInfo info) {
		ContentValues value = new ContentValues();
		value.put("name", info.getUserName());
		value.put("logo_state", info.getLogoState());
		value.put("logo_data", info.getLogoData());
		value.put("wifi_mac", info.getWifiMac());
		value.put("imei", info.getImei());
		// Uses the current time rather than a value from info, so an update also overwrites the
		// row's original insert time.
		value.put("insert_time", System.currentTimeMillis());
		return value;
	}

	/** 添加一条记录 */
	public long insert(UserInfo info) {
		long res = -1;
		try {
			ContentValues value = toContentValues(info);
			// If the insert throws before setTransactionSuccessful, the catch ends the transaction
			// unmarked, so it rolls back and -1 is returned.
			database.beginTransaction();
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
		Cursor cursor = queryCursor(null, null, null, null, null);
		return cursorToList(cursor);
	}

	/** 按条件获取记录 */
	public List query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		Cursor cursor = queryCursor(selection, selectionArgs, groupBy, having, orderBy);
		return cursorToList(cursor);
	}

	/** 修改一条记录 */
	public long update(UserInfo info) {
		long res = -1;
		try {
			ContentValues value = toContentValues(info);
			database.beginTransaction();
			// Matches the row by numeric _id joined into the where clause. Returns the number of
			// rows changed, which is 0 when the id is not stored.
			res = database.update(tableName, value, "_id=" + info.getId(), null);
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			res = -1;
			database.endTransaction();
		}
		return res;
	}

	/** 删除所有数据 */
	public long deleteAll() {
		long res = -1;
		try {
			database.beginTransaction();
			// A null where clause deletes every row and returns the count removed.
			res = database.delete(tableName, null, null);
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			res = -1;
			database.endTransaction();
		}
		return res;
	}
}
