/*
 * Reads the "chatMsg" reply as ChatMsgs. If Gson throws, the returned ChatMsgs holds only status
 * and info, so no message data comes back on that path.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.ChatMsgs;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatProtocol extends BaseProtocol<ChatMsgs> {



	@Override
	protected String getKey() {
		return "chatMsg";
	}

	@Override
	protected ChatMsgs parseFromJson(String json) {
		Gson gson = new Gson();
		ChatMsgs userBean = null;
		try {
		    userBean =  gson.fromJson(json, ChatMsgs.class);
		} catch (Exception e) {
			e.printStackTrace();
			userBean= new ChatMsgs();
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
			// -400 flags a body that JSONObject also rejects.
			userBean.status = -400;
			userBean.info = "服务器异常";
		 }
		}
		return userBean;
	}

}
