/*
 * Pairs the "collection" key with a parser that maps the response onto Model, keeping at least the
 * server's status and info when full mapping fails.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionProtocol extends BaseProtocol<Model> {

    @Override
    protected String getKey() {
        return "collection";
    }

    @Override
    protected Model parseFromJson(String json) {
        Gson gson = new Gson();
        Model userBean = null;
        try {
            // Only an exception here switches to the fallback; a body that maps cleanly is
            // returned as Gson built it.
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
            // The second parse tells the two failures apart: a readable object such as
            // {"status":2,"info":"x",…} yields status 2 and info "x", while unreadable text yields
            // -400.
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
