/*
 * Binds the "myteam" response to a Teams bean with Gson.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Teams;

public class MyTeamsProtocol extends BaseProtocol<Teams> {

	@Override
	protected String getKey() {
		return "myteam";
	}

	@Override
	protected Teams parseFromJson(String json) {
		Gson gson = new Gson();
		Teams teams = null;
		try {
			// Any exception is printed and swallowed, so malformed or mismatched JSON leaves the
			// result null.
			teams = gson.fromJson(json, Teams.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return teams;
	}

}
