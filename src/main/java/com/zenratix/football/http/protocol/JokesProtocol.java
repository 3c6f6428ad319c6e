/*
 * Binds the "jokes" response to a Jokes bean with Gson.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Jokes;

public class JokesProtocol extends BaseProtocol<Jokes> {

	@Override
	protected String getKey() {
		return "jokes";
	}

	@Override
	protected Jokes parseFromJson(String json) {
		Gson gson = new Gson();
		Jokes jokes = null;
		try {
			// On any exception the stack trace is printed and null is returned; no fallback bean
			// is built.
			jokes = gson.fromJson(json, Jokes.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jokes;
	}

}
