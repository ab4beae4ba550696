/*
 * Stores FileRecord rows through a FileDao created with the name "receiver", passing every call on
 * unchanged. SenderRepository has the same shape and uses the name "sender".
 */
package com.android.miaochuan.bussiness.store.impl;

import android.content.Context;

import com.android.miaochuan.bussiness.store.TransferDao;
import com.android.miaochuan.database.dao.FileDao;
import com.android.miaochuan.database.factory.FileDaoFactory;
import com.android.miaochuan.db.model.FileRecord;

import java.util.List;

public class ReceiverRepository implements TransferDao {

    private FileDao database = null;

    public ReceiverRepository(Context ctx) {

        this.database = FileDaoFactory.create(ctx, "receiver");
    }

    @Override
    public long deleteById(int id) {

        // Returns whatever value the DAO's deleteById reports.
        return this.database.deleteById(id);
    }

    @Override
    public long save(FileRecord entity) {
        return this.database.insert(entity);

    }

    @Override
    public long delete(String selection) {

        // The selection string is passed as is, so the caller must quote or escape any values
        // inside it.
        return this.database.deleteWhere(selection);

    }

    @Override
    public List list() {

        return this.database.queryAll();
    }

    @Override
    public List query(String selection, String[] selectionArgs, String groupBy,
                      String having, String orderBy) {

        return database.query(selection, selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public List query(String selection, String[] selectionArgs, String groupBy,
                      String having, String orderBy, String limit) {

        // The six-argument form adds a limit string and routes the query to queryWithLimit.
        return database.queryWithLimit(selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public long update(FileRecord entity) {
        return this.database.update(entity);

    }
}
