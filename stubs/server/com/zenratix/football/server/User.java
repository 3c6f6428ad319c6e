package com.zenratix.football.server;

// Stand-in for the app's backend, which can't be had here: a stored user. The public non-transient
// fields are named exactly as the app's UserInfo bean, so Gson sends this object as a UserInfo;
// the transient ones stay on the server.

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class User {
	public String uId;
	public String nickName = "";
	public String headerImg = "";
	public String phone = "";
	public String age = "";
	public String birthday = "";
	public int sex = 1;
	public String shirtNO = "";
	public String rank = "";
	public String profile = "";
	public String goodAt = "";
	public String favStar = "";
	public String userCode = "";
	public String accessToken = "";
	public String[] label = new String[0];
	public int isFriend;
	public int validate;
	public String address = "";
	public String account = "0";
	public int cNum;
	public String invitationCode = "";
	public String recName = "";
	public String recPhone = "";
	public String recAddress = "";
	public String recZipCode = "";

	/** MD5 hex of the password, as the client sends it; null for third-party accounts. */
	public transient String password;
	/** uId of the user whose invitation code was given at registration, or null. */
	public transient String inviter;
	/** "platform:openId" for a third-party account, or null. */
	public transient String thirdKey;

	/** This user as the app's Member bean (type is the client's selection flag: false). */
	public Map<String, Object> member() {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("uId", uId);
		m.put("nickName", nickName);
		m.put("headerIcon", headerImg);
		m.put("type", false);
		m.put("status", 0);
		return m;
	}

	// ---- Real name and favourite clubs (issue 13, TeamApi) ----
	/** What realName was sent, pending the operators' check (validate 2). */
	public transient String realName;
	public transient String idCard;
	/** ids of the chosen clubs of the seed's favTeams catalogue. */
	public transient List<String> favTeamIds = new ArrayList<>();
}
