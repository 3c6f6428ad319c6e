package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Model;

/**
 * 主队填充
 */
public class SetFavTeamProtocol extends BaseProtocol<Model> {

	@Override
	protected String getKey() {
		// The key selects the favourite team request.
		return "favTeam";
	}

	@Override
	protected Model parseFromJson(String json) {
		Gson gson= new Gson();
		Model model = null;
		try{
			model = gson.fromJson(json, Model.class);
		}catch(Exception e){
			// A parse failure is only printed; the method then returns null.
			e.printStackTrace();
		}
		return model;
	}
}
