package com.android.miaochuan.bussiness.transfer.server;

import com.android.miaochuan.transfer.FileDataVo;
import com.android.miaochuan.transfer.UdpVo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * The sending side of the wire protocol, played by the test against the app's server on
 * 127.0.0.1:12145: FileDataVo objects and raw bytes out, text lines back.
 */
class FakeSender {
	final Socket socket;
	private final ObjectOutputStream out;
	private final BufferedReader in;

	FakeSender(FileDataVo info) throws IOException {
		socket = new Socket("127.0.0.1", 12145);
		socket.setSoTimeout(60000);
		// The object stream writes its header at once; the server's ObjectInputStream waits for
		// that header.
		out = new ObjectOutputStream(socket.getOutputStream());
		in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		send(info);
	}

	static FileDataVo info(String name, long size, String md5) {
		UdpVo sender = new UdpVo();
		sender.setName("小李");
		sender.setRequestTag("mmy_tcp_share_file");
		FileDataVo info = new FileDataVo();
		info.setSender(sender);
		info.setFileName(name);
		info.setAppName(name);
		info.setSize(size);
		info.setType("bin");
		info.setMold("other");
		info.setSavePath("mmywifiap/other/");
		info.setMd5(md5);
		return info;
	}

	void send(FileDataVo info) throws IOException {
		out.writeObject(info);
		out.flush();
	}

	void write(byte[] data, int from, int to) throws IOException {
		// Raw bytes go straight to the socket; send() has already flushed the object stream, so
		// the bytes follow the last object in order.
		socket.getOutputStream().write(data, from, to - from);
		socket.getOutputStream().flush();
	}

	/** True once the receiver has answered; its first answer waits for the main looper. */
	boolean answered() throws IOException {
		// Either characters are already buffered in the reader or unread bytes wait on the socket.
		return in.ready() || socket.getInputStream().available() > 0;
	}

	String readLine() throws IOException {
		return in.readLine();
	}
}
