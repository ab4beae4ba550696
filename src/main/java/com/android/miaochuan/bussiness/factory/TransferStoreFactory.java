/*
 * Picks the TransferDao for one side of a transfer: "receiver" or "sender" builds the matching
 * repository around the Context.
 */
package com.android.miaochuan.bussiness.factory;

import android.content.Context;

import com.android.miaochuan.bussiness.store.TransferDao;
import com.android.miaochuan.bussiness.store.impl.ReceiverRepository;
import com.android.miaochuan.bussiness.store.impl.SenderRepository;

public class TransferStoreFactory {

    public static TransferDao createStore(Context context,String mode){
        TransferDao store = null;
        // Any other mode returns null; a null mode throws NullPointerException.
        if(mode.equals("receiver")){
            store = new ReceiverRepository(context);
        } else if(mode.equals("sender"))
            store = new SenderRepository(context);
        return store;
    }
}
