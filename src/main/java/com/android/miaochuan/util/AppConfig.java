/*
 * Holds process-wide settings as public static fields: device facts read once when the class
 * loads, fixed strings, file-extension tables, and mutable values that start at zero or null.
 * Nothing here synchronizes access, so a reader sees whatever value was last assigned.
 */
package com.android.miaochuan.util;

import android.os.Build;
import android.os.Environment;

import com.android.miaochuan.R;

public class AppConfig {

	public static int statusA = 0;
	public static int statusB = 0;
	
	public static int updateCheckMinutes = 6060;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static String channelCodeKey = "PELVODEX_CHANNELCODE";
	public static String brand = "pelvodex";
	public static String marketPackage = "com.pelvodex.market.ui";
    public static String zxingPackage = "com.google.zxing.android";
    public static String taskManagerActivity = "com.yiyijiu.taskmanager.activity";
	/**
	 * Six drawable resource ids, and their order fixes the index of each picture.
	 */
	public static int[] iconIds = {R.drawable.mc_defaule_user_logo_1, R.drawable.mc_defaule_user_logo_2,
			R.drawable.mc_defaule_user_logo_3, R.drawable.mc_defaule_user_logo_4, R.drawable.mc_defaule_user_logo_5,
			R.drawable.mc_defaule_user_logo_6};
	/**
	 * Computed once at class load by appending a fixed folder name and a trailing slash to the
	 * external storage root.
	 */
	public static final String wifiApDirectory = Environment.getExternalStorageDirectory() + "/mmywifiap/";
	/**
	 * Parses the string form of the SDK level once, at class load.
	 */
	public static final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	public static String deviceModel = Build.MODEL;
	public static String cachedM = null, cachedN = null;
	
	
	/**
	 * Entries are lowercase and have no leading dot.
	 */
	public final static String[] imageExtensions = { "jpg", "png", "bmp", "gif", "tif" };
	public final static String[] videoExtensions = { "m4v", "avi", "mp4", "3gp", "wmv", "mpeg", "wma", "rmvb", "flash", "flv" };
	public final static String[] audioExtensions = { "3gpp", "mp3", "wam", "wav" };
	public final static String[] archiveExtensions = { "rar", "zip", "arj", "gz" };
	/**
	 * UDP广播地址；运行与测试时可设为127.0.0.1
	 */
	public static String broadcastAddress = "255.255.255.255";
	public static int dialogWidth = 0;
	
}
