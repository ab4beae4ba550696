package com.android.miaochuan.bussiness.factory;

import android.content.Context;

import com.android.miaochuan.bussiness.store.ConnectionManager;
import com.android.miaochuan.bussiness.store.impl.ConnectionManagerImpl;

public class ConnectionManagerFactory {
    /**
     * Each call builds a new ConnectionManagerImpl; nothing is cached or shared between callers.
     */
    public static ConnectionManager createManager(Context context){
        return new ConnectionManagerImpl(context);
    }
}
