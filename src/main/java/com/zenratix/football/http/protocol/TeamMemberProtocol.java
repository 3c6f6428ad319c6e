package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.TeamBean;

/**
 * 组队详细
 */
public class TeamMemberProtocol extends BaseProtocol<TeamBean> {

	@Override
	protected String getKey() {
		// The key selects the team member detail request.
		return "teamMember";
	}

	@Override
	protected TeamBean parseFromJson(String json) {
		Gson gson = new Gson();
		TeamBean teamBean = null;
		try {
			teamBean = gson.fromJson(json, TeamBean.class);
		} catch (Exception e) {
			// A parse failure is only printed; the method returns null in that case.
			e.printStackTrace();
		}
		return teamBean;
	}
}
