/*
 * Maps the "praise" response onto Model using Gson alone.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Model;

public class PraiseProtocol extends BaseProtocol<Model> {

    @Override
    protected String getKey() {
        return "praise";
    }

    @Override
    protected Model parseFromJson(String json) {
        Gson gson = new Gson();
        Model userBean = null;
        try {
            // Any exception is printed and swallowed, so a malformed or mismatched body gives null
            // instead of a Model holding status and info.
            userBean = gson.fromJson(json, Model.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userBean;
    }

}
