/*
 * Reads the "gifts" reply into Gifts through Gson, and on any Gson exception builds a new Gifts
 * holding just status and info.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Gifts;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountProtocol extends BaseProtocol<Gifts> {

	@Override
	protected String getKey() {
		return "gifts";
	}

	@Override
	protected Gifts parseFromJson(String json) {
		Gson gson = new Gson();
		Gifts userBean = null;
		try {
		    userBean =  gson.fromJson(json, Gifts.class);
		} catch (Exception e) {
			e.printStackTrace();
			userBean= new Gifts();
		   JSONObject jso = null;
		try {
			jso = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		   // jso stays null only when the text is not a JSON object; then status is -400 with a
		   // fixed message.
		   if (jso!=null) {
			userBean.status = jso.optInt("status");
			userBean.info = jso.optString("info");
		   }else {
			userBean.status = -400;
			userBean.info = "服务器异常";
		 }
		}
		return userBean;
	}

}
