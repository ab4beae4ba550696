/*
 * Holds four outbound queues and lazily built UDP and TCP senders in one process-wide instance,
 * and starts the background worker that drains them. Producers add items to a queue obtained from
 * a getter. DispatchTask polls every queue through the same getters and hands each item to the
 * sender that matches that queue. The queues and senders are the state shared between the callers'
 * threads and the worker thread started by start().
 */
package com.android.miaochuan.bussiness.dispatch;

import com.android.miaochuan.bussiness.dispatch.factory.TcpSenderFactory;
import com.android.miaochuan.bussiness.dispatch.factory.UdpSenderFactory;
import com.android.miaochuan.bussiness.dispatch.sender.TcpSender;
import com.android.miaochuan.bussiness.dispatch.sender.UdpSender;
import com.android.miaochuan.bussiness.dispatch.task.DispatchTask;

import java.util.LinkedList;
import java.util.Queue;

public class DispatchManager {

    /**
     * Drained by DispatchTask with UDP send type 1; items must be UdpVo because the worker casts
     * each one it polls.
     */
    private Queue pendingQueue = null; // 经UDP发给对方地址并广播
    /**
     * Drained with UDP send type 2.
     */
    private Queue sendQueue = null;    // 经UDP广播
    /**
     * Drained through the TcpSender, which opens one connection per item.
     */
    private Queue tcpQueue = null;    // 经TCP发送
    /**
     * Drained with UDP send type 4.
     */
    private Queue peerQueue = null; // 经UDP发给对方地址，无地址时广播
    private static DispatchManager instance = null;
    private DispatchTask worker = null;

    private TcpSender tcpSender = null;
    private UdpSender udpSender = null;

    private DispatchManager() {
        pendingQueue = new LinkedList();
        sendQueue = new LinkedList();
        tcpQueue = new LinkedList();
        peerQueue = new LinkedList();
    }

    /**
     * Creates the single instance on the first call; later calls return the same object and
     * therefore the same queues.
     */
    public static DispatchManager getInstance() {

        if (instance == null) {
            instance = new DispatchManager();
        }

        return instance;
    }


    public Queue getPendingQueue() {
        return pendingQueue;
    }


    public Queue getSendQueue() {
        return sendQueue;
    }


    public Queue getTcpQueue() {
        return tcpQueue;
    }


    public Queue getPeerQueue() {
        return peerQueue;
    }

    /**
     * Builds the UdpSender on first use, normally inside the worker thread, and reuses it after
     * that.
     */
    public UdpSender getUdpSender() {

        if (udpSender == null) {
            udpSender = UdpSenderFactory.create();
        }
        return udpSender;
    }

    public TcpSender getTcpSender() {

        if (tcpSender == null) {
            tcpSender = TcpSenderFactory.create();
        }
        return tcpSender;
    }

    /**
     * Each call creates a new DispatchTask on a new thread, and every such thread reads the same
     * queues.
     */
    public void start() {
        worker = new DispatchTask(this);
        Thread t = new Thread(worker);
        t.start();
    }


}
