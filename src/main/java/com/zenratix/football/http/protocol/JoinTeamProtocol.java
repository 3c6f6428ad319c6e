/*
 * Maps the "joinTeam" response onto Model using Gson alone.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Model;

public class JoinTeamProtocol extends BaseProtocol<Model> {

	@Override
	protected String getKey() {
		return "joinTeam";
	}

	@Override
	protected Model parseFromJson(String json) {
		Gson gson = new Gson();
		Model userBean = null;
		try {
			// Any exception is printed and swallowed here, leaving the result null, with no status
			// recovered.
			userBean = gson.fromJson(json, Model.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userBean;
	}

}
