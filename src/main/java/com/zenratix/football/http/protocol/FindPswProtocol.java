/*
 * Maps the "findPwd" response onto Model; when Gson cannot, a second parse with org.json recovers
 * the status and info, and unreadable text becomes status -400 with a fixed Chinese message.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPswProtocol extends BaseProtocol<Model> {

    @Override
    protected String getKey() {
        return "findPwd";
    }

    @Override
    protected Model parseFromJson(String json) {
        Gson gson = new Gson();
        Model userBean = null;
        try {
            // The fallback runs only when this line throws.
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
            // Example: {"status":5,"info":"no user","data":…} that Gson rejected still returns
            // status 5 and info "no user".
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
