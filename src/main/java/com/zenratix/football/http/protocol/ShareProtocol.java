package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Model;

public class ShareProtocol extends BaseProtocol<Model> {
	
	@Override
	protected String getKey() {
		// The key selects the share request.
		return "share";
	}
	
	@Override
	protected Model parseFromJson(String json) {
		Gson gson = new Gson();
		Model model = null;
		try {
			model = gson.fromJson(json, Model.class);
		} catch (Exception e) {
			// A parse failure is only printed, so callers must handle a null result.
			e.printStackTrace();
		}
		return model;
	}
	
}
