/*
 * Maps the "feedback" response onto Model, and when Gson throws returns a new Model with just
 * status and info, taken from the JSON when it parses or set to -400 and a fixed message when it
 * doesn't.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackProtocol extends BaseProtocol<Model> {

    @Override
    protected String getKey() {
        return "feedback";
    }

    @Override
    protected Model parseFromJson(String json) {
        Gson gson = new Gson();
        Model userBean = null;
        try {
            // Gson throws on malformed text and on types that don't match Model's fields.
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
            // optInt gives 0 for a missing or non-numeric status, and optString gives "" for a
            // missing info.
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
