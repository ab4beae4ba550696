package com.android.miaochuan.bussiness.factory;

import android.content.Context;

import com.android.miaochuan.bussiness.store.MessageDao;
import com.android.miaochuan.bussiness.store.impl.MessageRepository;

public class ManagerFactory {

    public static MessageDao createManager(Context context){
        MessageDao connectionManager = null;
        connectionManager = new MessageRepository(context);
        return connectionManager;
    }
}
