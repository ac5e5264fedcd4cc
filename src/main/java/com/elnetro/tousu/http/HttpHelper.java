/*
 * Sends one JSON body by HTTP POST to a path under ComplaintSettings.HOST and returns the reply
 * body as text. A single lazily created instance is shared. It has no instance fields, and each
 * call opens and releases its own connection.
 */
package com.elnetro.tousu.http;

import com.elnetro.tousu.util.ComplaintSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 与投诉服务器通信：以JSON形式POST请求，返回服务器的响应内容
 */
public class HttpHelper {

	private static HttpHelper instance = null;

	public static synchronized HttpHelper getInstance() {
		if (instance == null) {
			instance = new HttpHelper();
		}
		return instance;
	}

	/**
	 * 向ComplaintSettings.HOST + path发送json，返回响应内容；连接失败或响应码不是200时抛出异常
	 */
	public String httpPostJson(String path, String json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(ComplaintSettings.HOST + path).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=" + ComplaintSettings.UTF8);
			OutputStream os = conn.getOutputStream();
			os.write(json.getBytes(ComplaintSettings.UTF8));
			os.close();
			// Any status other than 200, including other 2xx codes, fails with the code in the
			// message; a 404 reply, for example, throws IOException "HTTP 404".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Copies the body in 4096-byte chunks until read returns -1, then decodes all bytes at
			// once, so a multibyte character split across two chunks stays whole.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return bos.toString(ComplaintSettings.UTF8);
		} finally {
			// Runs whether the call returns or throws, so the connection is released on every
			// path.
			conn.disconnect();
		}
	}
}
