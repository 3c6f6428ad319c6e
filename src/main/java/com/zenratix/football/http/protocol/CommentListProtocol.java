/*
 * Gives BaseProtocol the "comments" key and a parser that turns the response into a Comment bean,
 * degrading to a bean with only status and info when Gson cannot map it.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Comment;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListProtocol extends BaseProtocol<Comment> {

    @Override
    protected String getKey() {
        return "comments";
    }

    @Override
    protected Comment parseFromJson(String json) {
        Gson gson = new Gson();
        Comment userBean = null;
        try {
            // Gson fills every Comment field it recognises; a mismatch between the JSON shape and
            // Comment's fields makes it throw.
            userBean = gson.fromJson(json, Comment.class);
        } catch (Exception e) {
            e.printStackTrace();
            userBean = new Comment();
            JSONObject jso = null;
            try {
                jso = new JSONObject(json);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // optInt returns 0 when "status" is absent or not a number, and optString returns ""
            // for a missing "info", so both fields are set.
            if (jso != null) {
                userBean.status = jso.optInt("status");
                userBean.info = jso.optString("info");
            } else {
                // -400 marks a body that was not a JSON object at all.
                userBean.status = -400;
                userBean.info = "服务器异常";
            }
        }
        return userBean;
    }

}
