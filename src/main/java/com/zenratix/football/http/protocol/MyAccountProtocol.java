/*
 * Parses the "myAccount" response into AccountBeans, building a JSONObject first so a Gson failure
 * can still recover status and info.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.AccountBeans;

import org.json.JSONObject;

public class MyAccountProtocol extends BaseProtocol<AccountBeans> {

	@Override
	protected String getKey() {
		return "myAccount";
	}

	@Override
	protected AccountBeans parseFromJson(String json) {
		Gson gson = new Gson();
		AccountBeans userBean = null;
		JSONObject jso = null;
		try {
			jso = new JSONObject(json);
			// Reached only if the JSONObject parse succeeded; if that parse threw, jso is still
			// null and the fallback sets -400.
			userBean = gson.fromJson(json, AccountBeans.class);
		} catch (Exception e) {
			e.printStackTrace();
			userBean = new AccountBeans();
			if (jso != null) {
				// Only a Gson failure lands here with jso set; missing keys give 0 and "".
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
