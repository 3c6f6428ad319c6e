/*
 * Supplies BaseProtocol with the "myCollectionActivity" key and a parser that turns the response
 * text into a Portal, falling back to a status-only Portal when full mapping fails.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Portal;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionListProtocol extends BaseProtocol<Portal> {

    @Override
    protected String getKey() {
        return "myCollectionActivity";
    }

    @Override
    protected Portal parseFromJson(String json) {
        Gson gson = new Gson();
        Portal userBean = null;
        try {
            // Gson maps the whole body onto Portal; the fallback below runs only if this throws.
            userBean = gson.fromJson(json, Portal.class);
        } catch (Exception e) {
            e.printStackTrace();
            userBean = new Portal();
            JSONObject jso = null;
            try {
                jso = new JSONObject(json);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // A body that is valid JSON but that Gson rejected, for example one whose fields don't
            // fit Portal's types, keeps its own status and info; optInt gives 0 and optString
            // gives "" for a missing key.
            if (jso != null) {
                userBean.status = jso.optInt("status");
                userBean.info = jso.optString("info");
            } else {
                // Text that isn't a JSON object gets status -400 and a fixed Chinese message, so
                // this path still returns a non-null bean.
                userBean.status = -400;
                userBean.info = "服务器异常";
            }
        }
        return userBean;
    }

}
