package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Recommonds;

/**
 * 推荐列表
 */
public class RecommendsProtocol extends BaseProtocol<Recommonds>{

	@Override
	protected String getKey() {
		// This key names the request for the base protocol; changing it changes which call is
		// made.
		return "recommends";
	}

	@Override
	protected Recommonds parseFromJson(String json) {
		// Parse failures are only printed, so callers get null back and must check for it before
		// use.
		Gson gson = new Gson();
		Recommonds recommonds = null;
		try {
			recommonds = gson.fromJson(json, Recommonds.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recommonds;
	}

}
