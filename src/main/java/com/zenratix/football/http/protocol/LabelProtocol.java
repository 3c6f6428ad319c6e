/*
 * Binds the "label" response to a Labels bean with Gson.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Labels;

public class LabelProtocol extends BaseProtocol<Labels> {

	@Override
	protected String getKey() {
		return "label";
	}

	@Override
	protected Labels parseFromJson(String json) {
		Gson gson = new Gson();
		Labels labels = null;
		try {
			// A parse or mapping failure is printed and the method returns null instead of an
			// empty Labels.
			labels = gson.fromJson(json, Labels.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return labels;
	}

}
