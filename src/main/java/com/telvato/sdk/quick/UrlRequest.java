/*
 * Makes a blocking HTTP GET and returns the whole body decoded as UTF-8. Connecting, and each
 * read, may wait 5 s at most. A timeout, a refused connection or an error status throws
 * IOException, and the connection is released either way.
 */
package com.telvato.sdk.quick;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UrlRequest {

	/**
	 * HTTP GET，返回应答内容
	 */
	public static String request(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
			return out.toString(StandardCharsets.UTF_8.name());
		} finally {
			conn.disconnect();
		}
	}
}
