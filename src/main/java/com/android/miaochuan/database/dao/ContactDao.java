/*
 * Contract for contact-table access shared by the user, client and server DAOs, which
 * ContactDaoFactory picks by table name.
 */
package com.android.miaochuan.database.dao;

import com.android.miaochuan.db.model.UserInfo;

import java.util.List;

/**
 * 用户联系人
 * 
 */
public interface ContactDao {

	public long insert(UserInfo info);

	public List queryAll();

	public List query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy);

	public long update(UserInfo info);

	/** 删除所有数据 */
	public long deleteAll();

}
