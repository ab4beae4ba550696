package com.android.miaochuan.bussiness.store;

import com.android.miaochuan.db.model.FileRecord;

import java.util.List;

/**
 * Storage for FileRecord rows; sender and receiver tables share this contract.
 */
public interface TransferDao {

    /**
     * Deletes the row with this id and returns the number of rows deleted.
     */
    public long deleteById(int id);

    public long save(FileRecord entity);

    public long delete(String selection);

    public List list();

    public List query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy);

    public List query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);

    public long update(FileRecord entity);
}
