package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.SearchBeans;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchProtocol extends BaseProtocol<SearchBeans> {

	@Override
	protected String getKey() {
		// The key selects the general search request.
		return "search";
	}

	@Override
	protected SearchBeans parseFromJson(String json) {
		Gson gson = new Gson();
		SearchBeans userBean = null;
		try {
			userBean = gson.fromJson(json, SearchBeans.class);
		} catch (Exception e) {
			// Gson failed, so status and info are recovered from the raw JSON instead of returning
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
				// Not parseable as JSON: -400 and a fixed message are reported instead.
				userBean.status = -400;
				userBean.info = "服务器异常";
			}
		}
		return userBean;
	}

}
