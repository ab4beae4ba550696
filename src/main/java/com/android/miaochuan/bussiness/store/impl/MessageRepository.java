/*
 * Stores ChatMessage rows through the database-layer MessageDao, passing each call on unchanged.
 * Unlike the contact repositories, save calls insert every time and does not look for an existing
 * row.
 */
package com.android.miaochuan.bussiness.store.impl;

import android.content.Context;

import com.android.miaochuan.bussiness.store.MessageDao;
import com.android.miaochuan.database.factory.MessageDaoFactory;
import com.android.miaochuan.db.model.ChatMessage;

import java.util.List;

public class MessageRepository implements MessageDao {

    /**
     * Fully qualified because this class implements the store-layer interface of the same simple
     * name.
     */
    private com.android.miaochuan.database.dao.MessageDao database = null;

    public MessageRepository(Context ctx) {

        this.database = MessageDaoFactory.create(ctx);
    }

    @Override
    public long save(ChatMessage entity) {
        return this.database.insert(entity);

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
    public long update(ChatMessage entity) {
        return this.database.update(entity);

    }
}
