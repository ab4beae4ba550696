/*
 * Sends one UdpVo over UDP in the way chosen by a type code.
 */
package com.android.miaochuan.bussiness.dispatch.sender;

import com.android.miaochuan.transfer.UdpVo;

public interface UdpSender {

    public boolean send(UdpVo vo, int type);

}
