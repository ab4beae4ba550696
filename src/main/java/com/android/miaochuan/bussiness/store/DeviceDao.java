package com.android.miaochuan.bussiness.store;

import com.android.miaochuan.db.model.UserInfo;

import java.util.List;

/**
 * Storage for UserInfo rows; save upserts on wifi_mac in the implementations.
 */
public interface DeviceDao {

    /**
     * In the implementations this deletes every row and returns the deleteAll result rather than
     * counting.
     */
    public long count();

    public long save(UserInfo entity);

    public List query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy);

    public long update(UserInfo entity);

    public List list();
}
