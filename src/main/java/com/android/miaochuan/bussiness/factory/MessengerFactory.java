package com.android.miaochuan.bussiness.factory;

import android.content.Context;

import com.android.miaochuan.bussiness.store.TransferDao;
import com.android.miaochuan.bussiness.store.impl.ReceiverRepository;
import com.android.miaochuan.bussiness.store.impl.SenderRepository;

public class MessengerFactory {

    public static TransferDao createMessenger(Context context,String mode){
        TransferDao connectionManager = null;
        if(mode.equals("receiver")){
            connectionManager = new ReceiverRepository(context);
        } else if(mode.equals("sender"))
            connectionManager = new SenderRepository(context);
        return connectionManager;
    }
}
