package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.SearchBeans;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActionProtocol extends BaseProtocol<SearchBeans> {

	@Override
	protected String getKey() {
		// The key selects the activity search request.
		return "searchActivitys";
	}

	@Override
	protected SearchBeans parseFromJson(String json) {
		Gson gson = new Gson();
		SearchBeans userBean = null;
		try {
			userBean = gson.fromJson(json, SearchBeans.class);
		} catch (Exception e) {
			// When Gson cannot map the body, status and info are still read from raw JSON so
			// callers get an error result.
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
				// Body is not JSON at all: a fixed status of -400 and a message marks the failure.
				userBean.status = -400;
				userBean.info = "服务器异常";
			}
		}
		return userBean;
	}

}
