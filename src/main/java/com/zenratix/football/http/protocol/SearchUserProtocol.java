package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.SearchBeans;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserProtocol extends BaseProtocol<SearchBeans> {

	@Override
	protected String getKey() {
		// The key selects the user search request.
		return "searchUsers";
	}

	@Override
	protected SearchBeans parseFromJson(String json) {
		Gson gson = new Gson();
		SearchBeans userBean = null;
		try {
			// Gson throws on a malformed body or on fields of the wrong type, and the catch below
			// handles that.
			userBean = gson.fromJson(json, SearchBeans.class);
		} catch (Exception e) {
			// If Gson fails, status and info come from the raw JSON so callers still see an error.
			e.printStackTrace();
			userBean = new SearchBeans();
			JSONObject jso = null;
			try {
				jso = new JSONObject(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jso != null){
				// The opt methods give 0 and "" for missing fields instead of throwing.
				userBean.status = jso.optInt("status");
				userBean.info = jso.optString("info");
			}else{
				// A body that is not JSON gets status -400 and a fixed message.
				userBean.status = -400;
				userBean.info = "服务器异常";
			}
		}
		return userBean;
	}

}
