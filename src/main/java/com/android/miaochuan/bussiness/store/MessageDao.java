/*
 * Storage contract for ChatMessage rows: saving, listing all rows, querying with selection
 * clauses, and updating.
 */
package com.android.miaochuan.bussiness.store;

import com.android.miaochuan.db.model.ChatMessage;

import java.util.List;

public interface MessageDao {

    public long save(ChatMessage entity);

    public List list();

    public List query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy);

    public long update(ChatMessage entity);
}
