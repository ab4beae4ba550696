/*
 * Lazily shares one SQLiteDatabase handle across the app. getInstance keeps a single manager, and
 * getDatabase builds the helper on its first call and returns the same handle afterward.
 */
package com.android.miaochuan.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * 数据库管理类
 * 
 */
public class DatabaseManager {

	private SQLiteDatabase database;

	private final Context context;
	private DatabaseHelper helper = null;

	private static DatabaseManager instance = null;

	/**
	 * Not synchronized. The first context passed is kept, and contexts passed on later calls are
	 * unused.
	 */
	public static DatabaseManager getInstance(Context context) {
		if (null == instance) {
			instance = new DatabaseManager(context);
		}
		return instance;
	}

	private DatabaseManager(Context context) {
		this.context = context;
	}

	public SQLiteDatabase getDatabase() {
		if (null == helper) {
			helper = new DatabaseHelper(context, "pelvodex_mc", null, 43);
			try {
				database = helper.getWritableDatabase();

			} catch (SQLiteException e) {
				try {
					database = helper.getReadableDatabase();
				} catch (Exception e2) {
					getDatabase();
				}
			}
		}
		return database;
	}
}
