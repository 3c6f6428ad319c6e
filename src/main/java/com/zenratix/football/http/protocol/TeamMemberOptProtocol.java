package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Model;

/**
 * 组队成员操作
 */
public class TeamMemberOptProtocol extends BaseProtocol<Model> {

	@Override
	protected String getKey() {
		// The key selects the team member operation request.
		return "teamMemberOpt";
	}

	@Override
	protected Model parseFromJson(String json) {
		Gson gson = new Gson();
		Model model = null;
		try {
			model = gson.fromJson(json, Model.class);
		} catch (Exception e) {
			// A parse failure is only printed; callers receive null and must check it.
			e.printStackTrace();
		}
		return model;
	}
}
