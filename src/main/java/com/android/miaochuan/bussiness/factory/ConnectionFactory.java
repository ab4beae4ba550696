package com.android.miaochuan.bussiness.factory;

import android.content.Context;

import com.android.miaochuan.bussiness.store.DeviceDao;
import com.android.miaochuan.bussiness.store.impl.DeviceRepository;
import com.android.miaochuan.bussiness.store.impl.ServerRepository;
import com.android.miaochuan.bussiness.store.impl.UserRepository;

public class ConnectionFactory {

    public static DeviceDao createConnection(Context context,String mode){
        DeviceDao connection = null;
        if(mode.equals("user"))
            connection = new UserRepository(context);
        else if(mode.equals("server"))
            connection = new ServerRepository(context);
        else if(mode.equals("client"))
            connection = new DeviceRepository(context);
        return connection;
    }
}
