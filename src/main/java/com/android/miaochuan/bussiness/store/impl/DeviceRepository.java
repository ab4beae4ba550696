/*
 * Stores UserInfo rows through a ContactDao created with the name "client". Saving is keyed by the
 * wifi_mac column. ServerRepository and UserRepository repeat this logic and differ only in the
 * name they pass to the factory.
 */
package com.android.miaochuan.bussiness.store.impl;

import android.content.Context;
import android.database.DatabaseUtils;

import com.android.miaochuan.bussiness.store.DeviceDao;
import com.android.miaochuan.database.dao.ContactDao;
import com.android.miaochuan.database.factory.ContactDaoFactory;
import com.android.miaochuan.db.model.UserInfo;

import java.util.List;

public class DeviceRepository implements DeviceDao {

    private ContactDao database = null;

    public DeviceRepository(Context ctx) {

        this.database = ContactDaoFactory.create(ctx, "client");
    }

    @Override
    public long count() {

        // Loads every row and returns the list size, or 0 when the DAO returns null.
        List list = this.database.queryAll();

        return list == null ? 0 : list.size();
    }

    @Override
    public long save(UserInfo entity) {
        long id = 0;
        // The MAC is quoted with sqlEscapeString. A null MAC becomes the text "null" through
        // String.valueOf, so it matches only a row that stores that text.
        List list = this.query("wifi_mac=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getWifiMac())), null, null, null, null);
        if (list != null && list.size() > 0) {
            // The first matching row lends its id so that update targets it. save then returns
            // update's result instead of an insert id.
            entity.setId(((UserInfo) list.get(0)).getId());
            id = this.update(entity);
        } else {
            id = this.database.insert(entity);
        }

        return id;

    }

    @Override
    public List query(String selection, String[] selectionArgs, String groupBy,
                      String having, String orderBy) {

        return database.query(selection, selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public long update(UserInfo entity) {
        return this.database.update(entity);

    }

    @Override
    public List list() {

        return this.database.queryAll();
    }
}
