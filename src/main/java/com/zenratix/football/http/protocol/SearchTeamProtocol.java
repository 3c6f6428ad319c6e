package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.SearchBeans;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchTeamProtocol extends BaseProtocol<SearchBeans> {


	@Override
	protected String getKey() {
		// The key selects the team search request.
		return "searchTeams";
	}

	@Override
	protected SearchBeans parseFromJson(String json) {
		Gson gson = new Gson();
		SearchBeans userBean = null;
		try {
			userBean = gson.fromJson(json, SearchBeans.class);
		} catch (Exception e) {
			// A Gson failure falls back to reading only status and info, so the result is never
			// null.
			e.printStackTrace();
			userBean = new SearchBeans();
			JSONObject jso = null;
			try {
				jso = new JSONObject(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jso != null){
				userBean.status = jso.optInt("status");
				userBean.info = jso.optString("info");
			}else{
				// An unparseable body is reported as status -400 with a fixed message.
				userBean.status = -400;
				userBean.info = "服务器异常";
			}
		}
		return userBean;
	}
}
