/*
 * Binder returned by MCUpdateServer.onBind that holds the service instance which created it.
 */
package com.android.miaochuan.bussiness.service;

import android.os.Binder;

public class ServiceBinder extends Binder {
    final MCUpdateServer service;

    public ServiceBinder(MCUpdateServer service) {
        this.service = service;
    }
}
