package com.android.miaochuan.bussiness.factory;

import android.content.Context;

import com.android.miaochuan.bussiness.store.ConnectionManager;
import com.android.miaochuan.bussiness.store.impl.ConnectionManagerImpl;

public class TransferFactory {
    public static ConnectionManager createTransfer(Context context){
        ConnectionManager connectionManager = null;
        connectionManager = new ConnectionManagerImpl(context);
        return connectionManager;
    }
}
