/*
 * Maps a mode string to a DeviceDao: "user", "server" and "client" each build their own repository
 * around the given Context.
 */
package com.android.miaochuan.bussiness.factory;

import android.content.Context;

import com.android.miaochuan.bussiness.store.DeviceDao;
import com.android.miaochuan.bussiness.store.impl.DeviceRepository;
import com.android.miaochuan.bussiness.store.impl.ServerRepository;
import com.android.miaochuan.bussiness.store.impl.UserRepository;

public class DeviceStoreFactory {

    public static DeviceDao createStore(Context context,String mode){
        DeviceDao store = null;
        // Matching is exact and case-sensitive; any other mode returns null, and a null mode
        // throws NullPointerException.
        if(mode.equals("user"))
            store = new UserRepository(context);
        else if(mode.equals("server"))
            store = new ServerRepository(context);
        else if(mode.equals("client"))
            store = new DeviceRepository(context);
        return store;
    }
}
