/*
 * Runs the dispatch loop for DispatchManager on its own thread. Each pass drains the pending,
 * send, peer and TCP queues in that order. Items from the first three go to the UDP sender with
 * types 1, 2 and 4; items from the last go to the TCP sender. The thread then sleeps two seconds.
 * Queues and senders are fetched from the manager on every pass, so items that other threads add
 * are picked up on the next pass.
 */
package com.android.miaochuan.bussiness.dispatch.task;

import com.android.miaochuan.bussiness.dispatch.DispatchManager;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.util.LogUtil;

import java.util.Queue;

public class DispatchTask implements Runnable {

    private boolean running = true;
    private DispatchManager manager = null;

    public DispatchTask(DispatchManager manager) {

        this.manager = manager;
    }

    private void logError(Throwable e) {
        LogUtil.logException(getClass().toString(), e);
    }

    @Override
    public void run() {

        while (running) {

            // The queues are fetched again on every pass rather than cached in fields.
            Queue sQueue = manager.getTcpQueue();
            Queue sendQueue = manager.getSendQueue();
            Queue pQueue = manager.getPendingQueue();
            Queue bQueue = manager.getPeerQueue();

            // The isEmpty check only skips an empty queue. The inner loop runs until poll returns
            // null, so items added during the drain are sent in the same pass.
            if (pQueue != null && !pQueue.isEmpty()) {

                UdpVo udpVo = null;
                while (true) {
                    udpVo = (UdpVo) pQueue.poll();
                    if (udpVo == null) {
                        break;
                    }
                    // 类型1：发给对方地址并广播
                    manager.getUdpSender().send(udpVo, 1);
                }
            }

            if (sendQueue != null && !sendQueue.isEmpty()) {

                UdpVo ddpVo = null;
                while (true) {
                    ddpVo = (UdpVo) sendQueue.poll();
                    if (ddpVo == null) {
                        break;
                    }
                    // 类型2：广播
                    manager.getUdpSender().send(ddpVo, 2);

                }
            }

            // The peer queue is drained third, after both queues that can broadcast.
            if (bQueue != null && !bQueue.isEmpty()) {

                UdpVo ddpVo = null;
                while (true) {
                    ddpVo = (UdpVo) bQueue.poll();
                    if (ddpVo == null) {
                        break;
                    }
                    // 类型4：发给对方地址，无地址时广播
                    manager.getUdpSender().send(ddpVo, 4);

                }

            }

            // TCP items go last. Each send opens and closes its own connection, so a slow peer
            // delays the sleep and the next pass.
            if (sQueue != null && !sQueue.isEmpty()) {

                UdpVo sendVo = null;
                while (true) {
                    sendVo = (UdpVo) sQueue.poll();
                    if (sendVo == null) {
                        break;
                    }
                    manager.getTcpSender().send(sendVo);
                }
            }

            //睡眠两秒
            try {
                // A newly queued item waits up to about two seconds, plus the time spent sending
                // items queued before it.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // An interrupt is logged and the loop continues with its next pass.
                logError(e);
            }


        }

    }

}
