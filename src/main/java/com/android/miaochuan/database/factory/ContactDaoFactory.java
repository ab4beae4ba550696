/*
 * Maps a table name to its ContactDao implementation. An unrecognised name yields null, and a null
 * type throws NullPointerException from equals.
 */
package com.android.miaochuan.database.factory;

import android.content.Context;

import com.android.miaochuan.database.dao.ContactDao;
import com.android.miaochuan.database.impl.ClientDao;
import com.android.miaochuan.database.impl.ServerDao;
import com.android.miaochuan.database.impl.UserDao;

/**
 * 联系人DAO工厂
 * 
 */
public class ContactDaoFactory {

	/** 创建Dao */
	public static ContactDao create(Context context, String type) {
		ContactDao dao = null;
		// Matching is exact and case-sensitive, so "User" falls through every branch and returns
		// null.
		if (type.equals("user")) {
			dao = new UserDao(context);
		} else if (type.equals("client")) {
			dao = new ClientDao(context);
		} else if (type.equals("server")) {
			dao = new ServerDao(context);
		}
		return dao;
	}

}
