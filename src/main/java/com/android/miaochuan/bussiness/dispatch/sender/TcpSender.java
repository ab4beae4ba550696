/*
 * Sends one UdpVo to its peer over TCP and reports success.
 */
package com.android.miaochuan.bussiness.dispatch.sender;

import com.android.miaochuan.transfer.UdpVo;

public interface TcpSender {

    public boolean send(UdpVo vo);
}
