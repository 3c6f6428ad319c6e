package com.zenratix.football.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The one shared client for the app's POST requests.
 */
public class HttpUtils {

	private static AsyncHttpClient client;

	public static synchronized AsyncHttpClient getInstance(Context context) {
		// Built on the first call only. The context is not used, and every caller shares the 15 s
		// timeout.
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(15000);
		}
		return client;
	}
}
