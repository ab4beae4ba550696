/*
 * Contract for a UDP receiver: open prepares a socket, and receive fills a packet from it.
 */
package com.android.miaochuan.bussiness.channel.api;

import java.io.IOException;
import java.net.DatagramPacket;

public interface DatagramReceiver {

	boolean open();
	boolean receive(DatagramPacket packet) throws IOException;
}
