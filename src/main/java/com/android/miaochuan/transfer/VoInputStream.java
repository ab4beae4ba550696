package com.android.miaochuan.transfer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.List;

/**
 * 读取对方发来的对象：只接受协议中的类（UdpVo、FileDataVo 及其字段的类型），其他类一律拒绝
 */
public class VoInputStream extends ObjectInputStream {

	/**
	 * Names are matched exactly; "[B" is the JVM name for byte[]. Any class a transfer object
	 * holds must be listed here, or reading it fails with InvalidClassException.
	 */
	private static final List<String> ALLOWED = Arrays.asList(
			"com.android.miaochuan.transfer.UdpVo",
			"com.android.miaochuan.transfer.FileDataVo",
			"com.android.miaochuan.db.model.ChatMessage",
			"com.android.miaochuan.db.model.UserInfo",
			"java.net.InetAddress", "java.net.Inet4Address",
			"java.net.Inet6Address", "[B");

	public VoInputStream(InputStream in) throws IOException {
		super(in);
	}

	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc)
			throws IOException, ClassNotFoundException {
		if (!ALLOWED.contains(desc.getName())) {
			throw new InvalidClassException(desc.getName(), "not a transfer class");
		}
		return super.resolveClass(desc);
	}

	@Override
	protected Class<?> resolveProxyClass(String[] interfaces)
			throws IOException, ClassNotFoundException {
		// Dynamic proxies are always refused, whatever interfaces they list.
		throw new InvalidClassException("proxy", "not a transfer class");
	}
}
