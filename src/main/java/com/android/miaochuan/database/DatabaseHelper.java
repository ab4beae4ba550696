/*
 * Defines the schema of the local SQLite database as six create-table statements and applies them
 * through the SQLiteOpenHelper callbacks. onCreate runs every statement on a fresh database.
 * onUpgrade drops the same six tables and then calls onCreate, so any version change wipes all
 * stored rows instead of migrating them. The class is package-private and is built by
 * DatabaseManager, which supplies the file name and the version number that decide when these
 * callbacks fire.
 */
package com.android.miaochuan.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.miaochuan.util.LogUtil;

/**
 * 数据库操作类
 * 
 */
class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Passes name, cursor factory and version straight to SQLiteOpenHelper. The framework later
	 * calls onCreate or onUpgrade when the database is first opened, depending on how the stored
	 * version compares with this one.
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/** 文件发送端 */
	String senderTableSql = "create table sender (_id integer primary key autoincrement, file_receiver_name text  null, "
			+ "file_sender_name text  null, file_name text  null, file_app_name text  null, "
			+ "file_app_package_name text  null, file_app_version_name text  null, file_app_version_code"
			+ " text  null, file_movie_duration integer  null, file_progress integer  null, file_size"
			+ " integer  null, file_image_data Blob  null, file_type text  null, file_mold text  null, "
			+ "file_path text  null, file_md5 text  null, file_transfer_state integer  null, "
			+ "preinstall_record integer  null, insert_time integer  null);";

	/** 文件接收端 */
	String receiverTableSql = "create table receiver (_id integer primary key autoincrement, file_receiver_name text  null, "
			+ "file_sender_name text  null, file_name text  null, file_app_package_name text  null, "
			+ "file_app_version_name text  null, file_app_version_code text  null, file_movie_duration"
			+ " integer  null, file_app_name text  null, file_progress integer  null, file_size"
			+ " integer  null, file_image_data Blob  null, file_type text  null, file_mold text  null, "
			+ "file_path text  null, file_md5 text  null, file_transfer_state integer  null, "
			+ "preinstall_record integer  null, insert_time integer  null);";

	/** 服务端数据库 */
	String serverTableSql = "create table server (_id integer primary key autoincrement, name"
			+ " text  null, logo_state integer  null, logo_data Blob  null, "
			+ "wifi_mac text  null, imei text  null, insert_time"
			+ " integer  null);";

	/** 客户端数据库 */
	String clientTableSql = "create table client (_id integer primary key autoincrement, name"
			+ " text  null, logo_state integer  null, logo_data Blob  null, "
			+ "wifi_mac text  null, imei text  null, insert_time"
			+ " integer  null);";

	/** 用户数据表 */
	String userTableSql = "create table user (_id integer primary key autoincrement, name"
			+ " text  null, logo_state integer  null, logo_data Blob  null, "
			+ "wifi_mac text  null, imei text  null, insert_time"
			+ " integer  null);";
	/** 消息数据表 */
	String msgExTableSql = "create table msg_ex (_id integer primary key autoincrement, msg_send_name"
			+ " text  null, msg_send_imei text  null, msg_send_wifi_mac"
			+ " text  null, msg_receive_name text  null, msg_receive_imei"
			+ " text  null, msg_receive_wifi_mac text  null, msg_red_state"
			+ " integer  null,msg_type integer  null,msg_content text  null, "
			+ "insert_time integer  null);";

	/**
	 * Creates all six tables in one pass. The sender and receiver tables hold the same columns in
	 * a different order, and server, client and user share one identical layout. The DAOs read
	 * through explicit column lists, so column order here does not change their results. Every
	 * column except _id accepts null.
	 */
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(userTableSql);
		db.execSQL(serverTableSql);
		db.execSQL(clientTableSql);
		db.execSQL(receiverTableSql);
		db.execSQL(senderTableSql);
		db.execSQL(msgExTableSql);
		LogUtil.debug(getClass().toString(), "创建数据表");
	}

	/**
	 * Both version numbers are ignored: every upgrade drops all tables, losing file, contact and
	 * message records, then rebuilds the schema. IF EXISTS keeps a drop from failing when a table
	 * is absent.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS user");
		db.execSQL("DROP TABLE IF EXISTS server");
		db.execSQL("DROP TABLE IF EXISTS client");
		db.execSQL("DROP TABLE IF EXISTS receiver");
		db.execSQL("DROP TABLE IF EXISTS sender");
		db.execSQL("DROP TABLE IF EXISTS msg_ex");
		LogUtil.debug(getClass().toString(), "删除数据表");
		// Must come after the drops, because the plain create table statements fail if a table
		// with that name still exists.
		onCreate(db);
	}
}
