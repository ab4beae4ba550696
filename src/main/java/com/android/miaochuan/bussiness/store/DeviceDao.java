/*
 * Storage contract for UserInfo rows: counting, saving, querying with SQL-style selection clauses,
 * updating and listing all rows.
 */
package com.android.miaochuan.bussiness.store;

import com.android.miaochuan.db.model.UserInfo;

import java.util.List;

public interface DeviceDao {

    /**
     * Returns the number of rows.
     */
    public long count();

    public long save(UserInfo entity);

    public List query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy);

    public long update(UserInfo entity);

    public List list();
}
