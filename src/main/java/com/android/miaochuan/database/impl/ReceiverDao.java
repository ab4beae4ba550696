/*
 * Stores received-file records in the receiver table as FileRecord objects; FileDaoFactory returns
 * this DAO for the receiver type. Both query helpers select the same nineteen columns in one fixed
 * order, which cursorToList reads by index. queryWithLimit differs only by passing a LIMIT string.
 * Unlike the contact and message DAOs, toContentValues keeps the record's own insert_time, and
 * deletes and inserts log failures through LogUtil. Every write is wrapped in its own transaction,
 * and queryAll returns the newest records first.
 */
package com.android.miaochuan.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.miaochuan.database.DatabaseManager;
import com.android.miaochuan.database.dao.FileDao;
import com.android.miaochuan.db.model.FileRecord;
import com.android.miaochuan.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收端文件记录
 * 
 */
public class ReceiverDao implements FileDao {

	private SQLiteDatabase database;
	private String tableName = "receiver";

	public ReceiverDao(Context context) {
		database = DatabaseManager.getInstance(context).getDatabase();
	}

	/** 数据库游标转列表 */
	private List cursorToList(Cursor cursor) {
		int size = cursor.getCount();
		// An empty result gives null, not an empty list, so callers must check before iterating.
		// The cursor is closed on both return paths.
		if (size == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		List list = new ArrayList();
		for (int i = 0; i < size; i++) {
			FileRecord msg = new FileRecord();
			// Index order mirrors the projection in both query helpers. For example, 5 is
			// file_image_data read as a blob, 7 and 8 are size and progress read as longs, and 18
			// is file_md5. Changing either list means changing both.
			msg.setId(cursor.getInt(0));
			msg.setReceiverName(cursor.getString(1));
			msg.setSenderName(cursor.getString(2));
			msg.setFileName(cursor.getString(3));
			msg.setAppName(cursor.getString(4));
			msg.setImageData(cursor.getBlob(5));
			msg.setPath(cursor.getString(6));
			msg.setSize(cursor.getLong(7));
			msg.setProgress(cursor.getLong(8));
			msg.setTransferState(cursor.getInt(9));
			msg.setInsertTime(cursor.getLong(10));
			msg.setFileType(cursor.getString(11));
			msg.setFileMold(cursor.getString(12));
			msg.setAppVersionName(cursor.getString(13));
			msg.setAppVersionCode(cursor.getString(14));
			msg.setMovieDuration(cursor.getLong(15));
			msg.setAppPackageName(cursor.getString(16));
			msg.setPreinstallRecord(cursor.getInt(17));
			msg.setMd5(cursor.getString(18));
			list.add(msg);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	/**
	 * Tags the log entry with the runtime class name, so a subclass would log under its own name.
	 */
	private void logError(Throwable error) {
		LogUtil.logException(getClass().toString(), error);
	}

	/** 数据库操作 */
	private Cursor queryCursor(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		Cursor cursor = database.query(tableName,
				new String[] { "_id", "file_receiver_name", "file_sender_name", "file_name", "file_app_name",
						"file_image_data", "file_path", "file_size", "file_progress", "file_transfer_state",
						"insert_time", "file_type", "file_mold", "file_app_version_name", "file_app_version_code",
						"file_movie_duration", "file_app_package_name", "preinstall_record", "file_md5" },
				selection, selectionArgs, groupBy, having, orderBy);
		return cursor;
	}

	/**
	 * Uses the same projection as queryCursor plus a LIMIT clause string. For example, "10"
	 * returns at most ten rows, and "20,10" skips twenty rows and returns the next ten. A null
	 * limit applies no cap.
	 */
	private Cursor queryCursorWithLimit(String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		Cursor cursor = database.query(tableName,
				new String[] { "_id", "file_receiver_name", "file_sender_name", "file_name", "file_app_name",
						"file_image_data", "file_path", "file_size", "file_progress", "file_transfer_state",
						"insert_time", "file_type", "file_mold", "file_app_version_name", "file_app_version_code",
						"file_movie_duration", "file_app_package_name", "preinstall_record", "file_md5" },
				selection, selectionArgs, groupBy, having, orderBy, limit);
		return cursor;
	}

	private ContentValues toContentValues(FileRecord msg) {
		ContentValues value = new ContentValues();
		value.put("file_receiver_name", msg.getReceiverName());
		value.put("file_sender_name", msg.getSenderName());
		value.put("file_name", msg.getFileName());
		value.put("file_app_name", msg.getAppName());
		value.put("file_app_package_name", msg.getAppPackageName());
		value.put("file_app_version_name", msg.getAppVersionName());
		value.put("file_app_version_code", msg.getAppVersionCode());
		value.put("file_movie_duration", msg.getMovieDuration());
		value.put("file_image_data", msg.getImageData());
		value.put("file_type", msg.getFileType());
		value.put("file_path", msg.getPath());
		value.put("file_mold", msg.getFileMold());
		value.put("file_size", msg.getSize());
		value.put("file_md5", msg.getMd5());
		value.put("file_progress", msg.getProgress());
		value.put("file_transfer_state", msg.getTransferState());
		value.put("preinstall_record", msg.getPreinstallRecord());
		// Keeps the caller's insert_time instead of the clock, so updating a record preserves its
		// original time and the queryAll ordering stays stable.
		value.put("insert_time", msg.getInsertTime());
		return value;
	}

	/** 删除一条记录 */
	public long deleteById(int id) {
		long res = -1;
		try {
			database.beginTransaction();
			// Deletes by numeric _id and returns the number of rows removed, which is 0 if no row
			// had that id. On an exception res keeps its initial -1 and the error is logged.
			res = database.delete(tableName, "_id=" + id, null);
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			logError(e);
			database.endTransaction();
		}
		return res;
	}

	/** 添加一条记录 */
	public long insert(FileRecord msg) {
		long res = -1;
		try {
			ContentValues value = toContentValues(msg);
			database.beginTransaction();
			res = database.insert(tableName, null, value);
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			// Sets res back to -1, ends the transaction without marking it successful so the
			// insert rolls back, then logs the error.
			res = -1;
			database.endTransaction();
			logError(e);
		}
		return res;
	}

	/** 按条件删除记录 */
	public long deleteWhere(String where) {
		long res = -1;
		try {
			database.beginTransaction();
			// where is raw SQL with no arguments array, so any values must be written into the
			// string itself. A null where removes every row.
			res = database.delete(tableName, where, null);
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			logError(e);
			database.endTransaction();
		}
		return res;
	}

	/** 获取所有记录 */
	public List queryAll() {
		// Sorted by insert_time descending, so the most recently stored records come first.
		Cursor cursor = queryCursor(null, null, null, null, "insert_time desc");
		return cursorToList(cursor);
	}

	/** 按条件获取记录 */
	public List query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		Cursor cursor = queryCursor(selection, selectionArgs, groupBy, having, orderBy);
		return cursorToList(cursor);
	}

	/** 按条件获取有数量限制的记录 */
	public List queryWithLimit(String selection, String[] selectionArgs, String groupBy, String having, String orderBy,
			String limit) {
		// Passes the limit string through unchanged to queryCursorWithLimit.
		Cursor cursor = queryCursorWithLimit(selection, selectionArgs, groupBy, having, orderBy, limit);
		return cursorToList(cursor);
	}

	/** 修改一条记录 */
	public long update(FileRecord msg) {
		long res = -1;
		try {
			ContentValues value = toContentValues(msg);
			database.beginTransaction();
			// Rewrites all eighteen non-id columns from the record, matching the row by _id.
			// Returns the number of rows changed, or -1 after an exception.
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
