/*
 * Reads the "activityMember" reply as a TeamBean. When Gson throws, a new TeamBean carries only
 * status and info, taken from a JSONObject.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.TeamBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionMemberProtocol extends BaseProtocol<TeamBean> {



	@Override
	protected String getKey() {
		return "activityMember";
	}

	@Override
	protected TeamBean parseFromJson(String json) {
		Gson gson = new Gson();
		TeamBean userBean = null;
		try {
		    userBean =  gson.fromJson(json, TeamBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			userBean= new TeamBean();
		   JSONObject jso = null;
		try {
			jso = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		   if (jso!=null) {
			userBean.status = jso.optInt("status");
			userBean.info = jso.optString("info");
		   }else {
			// If the JSONObject parse fails as well, status and info are set to -400 and a fixed
			// message.
			userBean.status = -400;
			userBean.info = "服务器异常";
		 }
		}
		return userBean;
	}

}
