/*
 * Reads the "around" reply into Arounds. The text is parsed as a JSONObject before Gson runs, so
 * if Gson throws, the fallback reuses that object for status and info.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Arounds;

import org.json.JSONObject;

public class AroundProtocol extends BaseProtocol<Arounds> {

	@Override
	protected String getKey() {
		return "around";
	}

	@Override
	protected Arounds parseFromJson(String json) {
		Gson gson = new Gson();
		Arounds userBean = null;
		JSONObject jso = null;
		try {
			jso = new JSONObject(json);
			userBean =  gson.fromJson(json, Arounds.class);
		} catch (Exception e) {
			e.printStackTrace();
			userBean= new Arounds();
		if (jso!=null) {
			userBean.status = jso.optInt("status");
			userBean.info = jso.optString("info");
		   }else {
			// jso is null only when the JSONObject parse itself failed; this path sets 400 and its
			// own message.
			userBean.status = 400;
			userBean.info = "数据异常";
		 }
		}
		return userBean;
	}


}
