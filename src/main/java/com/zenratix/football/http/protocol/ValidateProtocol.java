package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateProtocol extends BaseProtocol<Model> {

	@Override
	protected String getKey() {
		// The key selects the real-name request.
		return "realName";
	}

	@Override
	protected Model parseFromJson(String json) {
		Gson gson = new Gson();
		Model userBean = null;
		try {
			userBean = gson.fromJson(json, Model.class);
		} catch (Exception e) {
			// If Gson fails, status and info are read from raw JSON so the result is never null.
			e.printStackTrace();
			userBean = new Model();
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
				// A body that is not JSON gets status -400 and a fixed message.
				userBean.status = -400;
				userBean.info = "服务器异常";
			}
		}
		return userBean;
	}
}
