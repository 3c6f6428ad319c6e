/*
 * Parses the "getFavTeam" response into FavTeams, building a JSONObject first so that a later Gson
 * failure can still recover status and info from it.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.FavTeams;

import org.json.JSONObject;

public class FavTeamProtocol extends BaseProtocol<FavTeams> {

	@Override
	protected String getKey() {
		return "getFavTeam";
	}

	@Override
	protected FavTeams parseFromJson(String json) {
		Gson gson = new Gson();
		JSONObject jso = null;
		FavTeams userBean = null;
		try {
			jso = new JSONObject(json);
			// If the JSONObject line threw, jso is still null and the fallback reports "400"; if
			// only Gson threw, jso is set. Here status is a string, so optString turns a numeric 1
			// into "1".
			userBean = gson.fromJson(json, FavTeams.class);
		} catch (Exception e) {
			e.printStackTrace();
			userBean = new FavTeams();
			if (jso != null) {
				userBean.status = jso.optString("status");
				userBean.info = jso.optString("info");
			} else {
				userBean.status = "400";
				userBean.info = "服务器异常";
			}
		}
		return userBean;
	}

}
