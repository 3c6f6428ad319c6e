/*
 * Sends the "editShipping" key and maps the response onto Model, keeping status and info when Gson
 * fails.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftAddressProtocol extends BaseProtocol<Model> {

	@Override
	protected String getKey() {
		return "editShipping";
	}

	@Override
	protected Model parseFromJson(String json) {
		Gson gson = new Gson();
		Model userBean = null;
		try {
			// Any exception here is printed and triggers the fallback below.
			userBean = gson.fromJson(json, Model.class);
		} catch (Exception e) {
			e.printStackTrace();
			userBean = new Model();
			JSONObject jso = null;
			try {
				jso = new JSONObject(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// A readable object keeps its own status and info, or 0 and "" when they are missing;
			// text that isn't a JSON object gets -400.
			if (jso != null) {
				userBean.status = jso.optInt("status");
				userBean.info = jso.optString("info");
			} else {
				userBean.status = -400;
				userBean.info = "服务器异常";
			}
		}
		return userBean;
	}

}
