/*
 * Reads only the integer status field of the "newTeam" response; no bean is built.
 */
package com.zenratix.football.http.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTeamProtocol extends BaseProtocol<Integer> {

    @Override
    protected String getKey() {
        return "newTeam";
    }

    @Override
    protected Integer parseFromJson(String json) {
        JSONObject jso = null;
        Integer status = null;
        try {
            jso = new JSONObject(json);
            // optInt gives 0 when status is missing or not numeric; if the text isn't a JSON
            // object, the constructor throws and null is returned.
            status = jso.optInt("status");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return status;
    }

}
