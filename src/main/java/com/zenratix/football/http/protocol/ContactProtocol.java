/*
 * Supplies the "friendList" key and turns the response into a TeamBean; on a Gson failure it
 * returns a new TeamBean holding only status and info, so the fallback path never yields null.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.TeamBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactProtocol extends BaseProtocol<TeamBean> {

    @Override
    protected String getKey() {
        return "friendList";
    }

    @Override
    protected TeamBean parseFromJson(String json) {
        Gson gson = new Gson();
        TeamBean userBean = null;
        try {
            // Gson binds the entire body to TeamBean; an exception here is printed and handled
            // below instead of propagating.
            userBean = gson.fromJson(json, TeamBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            userBean = new TeamBean();
            JSONObject jso = null;
            try {
                jso = new JSONObject(json);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // For well-formed JSON that Gson rejected, status and info come straight from the
            // object; optInt gives 0 if status is missing.
            if (jso != null) {
                userBean.status = jso.optInt("status");
                userBean.info = jso.optString("info");
            } else {
                // Unparseable text is reported as status -400 with a fixed Chinese message.
                userBean.status = -400;
                userBean.info = "服务器异常";
            }
        }
        return userBean;
    }

}
