package com.android.miaochuan.database.dao;

import com.android.miaochuan.db.model.FileRecord;

import java.util.List;

/**
 * 文件记录存取
 * 
 */
public interface FileDao {

	/** 添加一条记录 */
	public long insert(FileRecord file);

	/** 修改一条记录 */
	public long update(FileRecord file);

	/** 删除一条记录 */
	public long deleteById(int id);

	/** 按条件删除记录 */
	public long deleteWhere(String where);

	/** 获取所有记录 */
	public List queryAll();

	/** 按条件获取记录 */
	public List query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy);

	/** 按条件获取有数量限制的记录 */
	public List queryWithLimit(String selection, String[] selectionArgs, String groupBy, String having, String orderBy,
			String limit);
}
