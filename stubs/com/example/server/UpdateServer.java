/*
 * Stand-in for the maker's update and md5 servers, which cannot be had: the update check
 * (POST update.appupdate.example/update/), the apk host (down.appmarket.example, including the
 * fallback link /5) and the two md5 lookups (POST xmlso.appmarket.example/md5.php and
 * downloads.example/md5.php). Written from the app's calls (UpdateCheckTask, UpdateMCActivity,
 * ui.DownloadTask, com.pelvodex.dwon.task.DownloadTask). It serves one apk file and answers from
 * it: an update is offered when the posted versioncode is lower than the apk's, the md5 is the
 * file's real one, and Range requests get the asked bytes. All host names reach it through the
 * hosts file; it listens on 127.0.0.1 only.
 *
 * Run: java com.example.server.UpdateServer PORT APK VERSIONCODE [MESSAGE]
 */
package com.example.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateServer implements HttpHandler {
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final File apk;
	private final int versionCode;
	private final String message;
	private final String md5;
	private final String apkUrl;
	/** "METHOD path" of every request, plus its Range header if any, in order of arrival. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public UpdateServer(int port, File apk, int versionCode, String message) throws IOException {
		this.apk = apk;
		this.versionCode = versionCode;
		this.message = message;
		this.md5 = md5Of(apk);
		this.apkUrl = "http://down.appmarket.example" + (port == 80 ? "" : ":" + port) + "/" + apk.getName();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.setExecutor(executor);
		server.start();
	}

	public String getMd5() {
		return md5;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String range = exchange.getRequestHeaders().getFirst("Range");
		requests.add(method + " " + path + (range == null ? "" : " " + range));
		try {
			if (method.equals("POST") && path.equals("/update/")) {
				Matcher m = Pattern.compile("\"versioncode\":\"?(\\d+)").matcher(readForm(exchange).get("jsonmap"));
				int posted = m.find() ? Integer.parseInt(m.group(1)) : 0;
				if (posted >= versionCode) {
					sendText(exchange, 200, "1");
				} else {
					sendText(exchange, 200, "{\"url\":\"" + apkUrl + "\",\"message\":\"" + quote(message)
							+ "\",\"md5\":\"" + md5 + "\"}");
				}
			} else if (method.equals("POST") && path.endsWith("/md5.php")) {
				String url = readForm(exchange).get("url");
				if (url != null && url.endsWith("/" + apk.getName())) {
					sendText(exchange, 200, "{\"status\":1,\"data\":{\"md5\":\"" + md5 + "\"}}");
				} else {
					sendText(exchange, 200, "{\"status\":0}");
				}
			} else if (method.equals("GET") && path.equals("/5")) {
				exchange.getResponseHeaders().set("Location", apkUrl);
				exchange.sendResponseHeaders(302, -1);
			} else if (method.equals("GET") && path.equals("/" + apk.getName())) {
				sendFile(exchange, range);
			} else {
				sendText(exchange, 404, "not found");
			}
		} finally {
			exchange.close();
		}
	}

	private void sendFile(HttpExchange exchange, String range) throws IOException {
		long length = apk.length();
		long start = 0;
		long end = length - 1;
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
		if (m != null && m.matches()) {
			start = Long.parseLong(m.group(1));
			if (m.group(2).length() > 0) {
				end = Math.min(end, Long.parseLong(m.group(2)));
			}
			if (start > end) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				exchange.sendResponseHeaders(416, -1);
				return;
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		exchange.sendResponseHeaders(m != null && m.matches() ? 206 : 200, end - start + 1);
		RandomAccessFile in = new RandomAccessFile(apk, "r");
		try {
			OutputStream out = exchange.getResponseBody();
			byte[] buf = new byte[8192];
			in.seek(start);
			long left = end - start + 1;
			int n;
			while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
				out.write(buf, 0, n);
				left -= n;
			}
		} finally {
			in.close();
		}
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			body.write(buf, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void sendText(HttpExchange exchange, int code, String text) throws IOException {
		byte[] data = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(code, data.length);
		exchange.getResponseBody().write(data);
	}

	private static String quote(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
	}

	private static String md5Of(File file) throws IOException {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					digest.update(buf, 0, n);
				}
			} finally {
				in.close();
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		new UpdateServer(Integer.parseInt(args[0]), new File(args[1]), Integer.parseInt(args[2]),
				args.length > 3 ? args[3] : "新版本");
		System.out.println("listening on 127.0.0.1:" + args[0]);
	}
}
