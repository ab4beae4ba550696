package com.android.miaochuan.bussiness.factory;

import android.content.Context;

import com.android.miaochuan.bussiness.store.MessageDao;
import com.android.miaochuan.bussiness.store.impl.MessageRepository;

public class MessageStoreFactory {

    /**
     * Returns a new MessageRepository on every call; no instance is reused.
     */
    public static MessageDao createStore(Context context){
        return new MessageRepository(context);
    }
}
