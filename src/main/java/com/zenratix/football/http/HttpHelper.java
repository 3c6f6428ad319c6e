package com.zenratix.football.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Properties;

/**
 * HTTP access for the protocols: the API base URL and a synchronous GET.
 */
public class HttpHelper {

	/** The API base, ending in "/"; read from the setting server.properties beside this class. */
	public static final String URL = readUrl();

	private static String readUrl() {
		Properties p = new Properties();
		// The path is relative to this class's package.
		try (InputStream in = HttpHelper.class.getResourceAsStream("server.properties")) {
			p.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When the file or the key is missing, URL is "".
		return p.getProperty("url", "");
	}

	/**
	 * A synchronous GET; called from worker threads. Returns null when the request fails or the
	 * server doesn't answer 200.
	 */
	public static HttpResult get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new java.net.URL(url).openConnection();
			// Waits up to 10 s to connect and up to 15 s for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// On 200 the connection stays open; the caller reads it with getString() and then
				// has to call close().
				return new HttpResult(conn);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any other answer, or a failure, disconnects here before null is returned.
		if (conn != null) {
			conn.disconnect();
		}
		return null;
	}

	public static class HttpResult {
		private final HttpURLConnection conn;

		HttpResult(HttpURLConnection conn) {
			this.conn = conn;
		}

		/** The body as UTF-8 text, or null when it can't be read. */
		public String getString() {
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				// The body is decoded as UTF-8, whatever charset the server declares.
				return out.toString("UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		public void close() {
			conn.disconnect();
		}
	}
}
