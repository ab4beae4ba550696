package com.android.miaochuan.bussiness.store;

import com.android.miaochuan.db.model.FileRecord;

import java.util.List;

/**
 * Storage for FileRecord rows; sender and receiver tables share this contract.
 */
public interface TransferDao {

    /**
     * Implementations treat the argument as a row id and delete by it, returning that result.
     */
    public long count(int type);

    public long save(FileRecord entity);

    public long delete(String selection);

    public List list();

    public List query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy);

    public List query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);

    public long update(FileRecord entity);
}
