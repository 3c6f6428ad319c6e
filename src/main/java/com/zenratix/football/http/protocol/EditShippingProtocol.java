/*
 * Maps the "editShipping" response onto Model using Gson alone.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Model;

public class EditShippingProtocol extends BaseProtocol<Model> {

	@Override
	protected String getKey() {
		return "editShipping";
	}

	@Override
	protected Model parseFromJson(String json) {
		Gson gson = new Gson();
		Model userBean = null;
		try {
			// Any exception is printed and swallowed, leaving the result null, with no status or
			// info recovered.
			userBean = gson.fromJson(json, Model.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userBean;
	}

}
