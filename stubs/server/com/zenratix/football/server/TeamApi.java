package com.zenratix.football.server;

// Stand-in for the app's backend, which can't be had here: my profile (editpersoninfo, label,
// realName), teams (myteam, newTeam, inviteFriend's team invitations, teamMember, teamMemberOpt,
// joinTeam), invitations and friend requests (getApplys, acceptInvite) and favourite clubs
// (getFavTeam, favTeam).

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenratix.football.server.StandInServer.ApiError;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TeamApi {
	private static final String ID_CARD = "\\d{14}[0-9a-zA-Z]|\\d{17}[0-9a-zA-Z]";

	private TeamApi() {
	}

	static void register(StandInServer server) {
		Store store = server.store();

		server.on("editpersoninfo", (req, out) -> {
			User user = store.auth(req);
			// Each field sent is stored as sent; one not sent keeps its value.
			String nickName = req.params.getOrDefault("nickName", user.nickName).trim();
			if (nickName.length() > 20) {
				throw new ApiError(400, "昵称太长啦！请不要超过20个字");
			}
			String sex = req.params.getOrDefault("sex", String.valueOf(user.sex));
			if (!sex.equals("0") && !sex.equals("1")) {
				throw new ApiError(400, "参数错误: sex");
			}
			String birthday = req.params.getOrDefault("birthday", user.birthday);
			String age = "";
			if (!birthday.isEmpty()) {
				try {
					LocalDate day = LocalDate.parse(birthday);
					if (day.isAfter(LocalDate.now())) {
						throw new ApiError(400, "生日不能晚于今天");
					}
					age = String.valueOf(Period.between(day, LocalDate.now()).getYears());
				} catch (DateTimeParseException e) {
					throw new ApiError(400, "生日格式错误");
				}
			}
			user.nickName = nickName;
			user.sex = Integer.parseInt(sex);
			user.birthday = birthday;
			user.age = age;
			user.address = req.params.getOrDefault("address", user.address);
			user.favStar = req.params.getOrDefault("favStar", user.favStar);
			user.goodAt = req.params.getOrDefault("goodAt", user.goodAt);
			user.profile = req.params.getOrDefault("profile", user.profile);
			user.shirtNO = req.params.getOrDefault("shirtNO", user.shirtNO);
			if (req.params.containsKey("label")) {
				user.label = req.get("label").isEmpty() ? new String[0] : req.get("label").split(",");
			}
			if (req.files.containsKey("icon")) {
				user.headerImg = req.files.get("icon");
			}
			out.put("info", "保存成功");
		});

		server.on("label", (req, out) -> {
			store.auth(req);
			List<String> labels = new ArrayList<>();
			for (JsonElement e : store.seed("labels")) {
				labels.add(e.getAsString());
			}
			Collections.shuffle(labels);
			out.put("labels", labels.subList(0, Math.min(6, labels.size())));
		});

		server.on("realName", (req, out) -> {
			User user = store.auth(req);
			if (req.get("realName").trim().isEmpty()) {
				throw new ApiError(400, "请输入您的姓名");
			}
			if (!req.get("idCard").matches(ID_CARD)) {
				throw new ApiError(400, "请输入正确的身份证号码");
			}
			if (user.validate == 1) {
				throw new ApiError(400, "您已通过实名认证");
			}
			user.realName = req.get("realName").trim();
			user.idCard = req.get("idCard");
			user.validate = 2;
			out.put("info", "实名认证申请已提交");
		});

		server.on("myteam", (req, out) -> {
			User user = store.auth(req);
			List<Map<String, Object>> created = new ArrayList<>();
			List<Map<String, Object>> joined = new ArrayList<>();
			for (Store.Team t : store.teams.values()) {
				if (t.creatorId.equals(user.uId)) {
					created.add(bean(store, t));
				} else if (t.members.contains(user.uId)) {
					joined.add(bean(store, t));
				}
			}
			if (created.isEmpty()) {
				// The created-team card shows its "create a team" prompt for an empty teamId.
				Store.Team none = new Store.Team();
				none.teamId = "";
				none.teamName = "";
				none.teamSlogan = "";
				created.add(bean(store, none));
			}
			out.put("createdTeams", created);
			out.put("joinTeams", joined);
		});

		// Creates a team (empty tId) inviting the friends in invites, or changes the creator's team.
		server.on("newTeam", (req, out) -> {
			User user = store.auth(req);
			String name = req.get("tName").trim();
			String slogan = req.get("slogan").trim();
			if (name.isEmpty()) {
				throw new ApiError(400, "请输入球队名称");
			}
			if (slogan.isEmpty()) {
				throw new ApiError(400, "请输入球队口号");
			}
			Store.Team team = req.get("tId").isEmpty() ? null : ownTeam(store, req, user);
			for (Store.Team t : store.teams.values()) {
				if (t != team && t.teamName.equals(name)) {
					throw new ApiError(400, "球队名称已存在");
				}
			}
			List<String> invites = invitees(store, req, user);
			if (team == null) {
				team = new Store.Team();
				team.creatorId = user.uId;
				store.addTeam(team);
				out.put("info", "创建成功");
			} else {
				out.put("info", "修改成功");
			}
			team.teamName = name;
			team.teamSlogan = slogan;
			if (req.files.containsKey("headerImg")) {
				team.teamHeaderImg = req.files.get("headerImg");
			}
			for (String uId : invites) {
				invite(store, user, uId, team);
			}
			out.put("teamId", team.teamId);
		});

		// Team invitations (type 1) are handled here; other types go to the handler registered
		// before, the activities' invitations.
		StandInServer.Handler otherInvites = server.handler("inviteFriend");
		server.on("inviteFriend", (req, out) -> {
			if (!req.get("type").equals("1")) {
				if (otherInvites == null) {
					throw new ApiError(400, "参数错误: type");
				}
				otherInvites.handle(req, out);
				return;
			}
			User user = store.auth(req);
			Store.Team team = team(store, req.get("id"));
			if (!team.creatorId.equals(user.uId) && !team.members.contains(user.uId)) {
				throw new ApiError(403, "您不是该球队的成员");
			}
			List<String> invites = invitees(store, req, user);
			if (invites.isEmpty()) {
				throw new ApiError(400, "请选择想邀请的好友");
			}
			for (String uId : invites) {
				invite(store, user, uId, team);
			}
			out.put("info", "邀请成功");
		});

		server.on("teamMember", (req, out) -> {
			store.auth(req);
			out.putAll(bean(store, team(store, req.get("tId"))));
		});

		server.on("teamMemberOpt", (req, out) -> {
			User user = store.auth(req);
			Store.Team team = ownTeam(store, req, user);
			if (!req.get("type").equals("0")) {
				throw new ApiError(400, "参数错误: type");
			}
			if (!team.members.remove(req.get("mId"))) {
				throw new ApiError(400, "该球员不在球队中");
			}
			out.put("info", "已移出球队");
		});

		server.on("joinTeam", (req, out) -> {
			User user = store.auth(req);
			Store.Team team = team(store, req.get("tId"));
			if (!req.get("type").equals("0")) {
				throw new ApiError(400, "参数错误: type");
			}
			if (team.creatorId.equals(user.uId)) {
				throw new ApiError(400, "队长不能退出自己的球队");
			}
			if (!team.members.remove(user.uId)) {
				throw new ApiError(400, "您不在该球队中");
			}
			out.put("info", "已退出球队");
		});

		server.on("getApplys", (req, out) -> {
			User user = store.auth(req);
			int type = type(req);
			List<Map<String, Object>> applys = new ArrayList<>();
			if (type == 3) {
				for (String uId : store.requestsTo(user.uId)) {
					applys.add(Collections.singletonMap("invite", store.user(uId).member()));
				}
			}
			for (Store.Apply a : store.applies) {
				if (a.kind == type && a.state == 0 && a.to.equals(user.uId)) {
					Map<String, Object> b = new LinkedHashMap<>();
					b.put("invite", store.user(a.from).member());
					if (type == 1) {
						b.put("team", bean(store, store.teams.get(a.targetId)));
					} else {
						b.put("action", ActivityApi.bean(store, store.activity(a.targetId), user));
					}
					applys.add(b);
				}
			}
			out.put("applys", applys);
		});

		server.on("acceptInvite", (req, out) -> {
			User user = store.auth(req);
			int type = type(req);
			String answer = req.get("answer");
			if (!answer.equals("1") && !answer.equals("2")) {
				throw new ApiError(400, "参数错误: answer");
			}
			String id = req.get("id");
			Store.Apply apply = type == 3 ? null : pending(store, type, user.uId, id);
			if (type == 3 ? !store.requestsTo(user.uId).contains(id) : apply == null) {
				throw new ApiError(400, "该邀请不存在或已处理");
			}
			if (answer.equals("1")) {
				accept(store, type, id, user);
			}
			if (type == 3) {
				store.requestsTo(user.uId).remove(id);
			} else {
				apply.state = Integer.parseInt(answer);
			}
			out.put("info", answer.equals("1") ? "已同意" : "已拒绝");
		});

		server.on("getFavTeam", (req, out) -> {
			User user = store.auth(req);
			List<JsonObject> teams = new ArrayList<>();
			List<JsonObject> favTeams = new ArrayList<>();
			for (JsonElement e : store.seed("favTeams")) {
				JsonObject team = e.getAsJsonObject().deepCopy();
				team.addProperty("selceted", 0);
				teams.add(team);
				if (user.favTeamIds.contains(team.get("id").getAsString())) {
					favTeams.add(team);
				}
			}
			out.put("teams", teams);
			out.put("favTeams", favTeams);
		});

		server.on("favTeam", (req, out) -> {
			User user = store.auth(req);
			List<String> ids = req.get("teamIds").isEmpty() ? new ArrayList<>()
					: new ArrayList<>(Arrays.asList(req.get("teamIds").split(",")));
			for (String id : ids) {
				boolean known = false;
				for (JsonElement e : store.seed("favTeams")) {
					known |= e.getAsJsonObject().get("id").getAsString().equals(id);
				}
				if (!known) {
					throw new ApiError(400, "没有这支球队: " + id);
				}
			}
			user.favTeamIds = ids;
			out.put("info", "已保存" + ids.size() + "支喜爱的球队");
		});
	}

	/** 1 team, 2 activity, 3 friend. */
	private static int type(StandInServer.Req req) {
		String type = req.get("type");
		if (!type.matches("[123]")) {
			throw new ApiError(400, "参数错误: type");
		}
		return Integer.parseInt(type);
	}

	private static Store.Team team(Store store, String tId) {
		Store.Team team = store.teams.get(tId);
		if (team == null) {
			throw new ApiError(404, "球队不存在");
		}
		return team;
	}

	/** The team tId of the request, which user must have created. */
	private static Store.Team ownTeam(Store store, StandInServer.Req req, User user) {
		Store.Team team = team(store, req.get("tId"));
		if (!team.creatorId.equals(user.uId)) {
			throw new ApiError(403, "只有队长才能管理球队");
		}
		return team;
	}

	/** The uIds in invites ("id|id"), each a friend of user. */
	private static List<String> invitees(Store store, StandInServer.Req req, User user) {
		List<String> invites = new ArrayList<>();
		for (String uId : req.get("invites").split("\\|")) {
			if (uId.isEmpty()) {
				continue;
			}
			if (!store.friendsOf(user.uId).contains(uId)) {
				throw new ApiError(400, "只能邀请您的好友");
			}
			invites.add(uId);
		}
		return invites;
	}

	/** The pending invitation of this kind to the target, or null. */
	private static Store.Apply pending(Store store, int kind, String to, String targetId) {
		for (Store.Apply a : store.applies) {
			if (a.kind == kind && a.state == 0 && a.to.equals(to) && a.targetId.equals(targetId)) {
				return a;
			}
		}
		return null;
	}

	/** Invites uId into the team unless they are in it or already invited. */
	private static void invite(Store store, User from, String uId, Store.Team team) {
		if (!team.creatorId.equals(uId) && !team.members.contains(uId) && pending(store, 1, uId, team.teamId) == null) {
			Store.Apply a = new Store.Apply();
			a.kind = 1;
			a.from = from.uId;
			a.to = uId;
			a.targetId = team.teamId;
			store.applies.add(a);
		}
	}

	/** Agrees to the invitation or request: joins the team or activity, or makes the two friends. */
	private static void accept(Store store, int type, String id, User user) {
		if (type == 1) {
			Store.Team team = team(store, id);
			if (!team.creatorId.equals(user.uId) && !team.members.contains(user.uId)) {
				team.members.add(user.uId);
			}
		} else if (type == 2) {
			Store.Activity a = store.activity(id);
			if (a == null || ActivityApi.status(a) != 1) {
				throw new ApiError(400, "活动已截止报名");
			}
			if (!a.members.contains(user.uId) && !a.issuerId.equals(user.uId)) {
				if (a.members.size() >= Integer.parseInt(a.peopleNumber)) {
					throw new ApiError(400, "活动人数已满");
				}
				a.members.add(user.uId);
			}
		} else {
			store.befriend(user.uId, id);
			// A request the other way is answered too.
			store.requestsTo(id).remove(user.uId);
		}
	}

	/** The team as the app's TeamBean; members leave out the creator. */
	static Map<String, Object> bean(Store store, Store.Team t) {
		List<Map<String, Object>> members = new ArrayList<>();
		for (String uId : t.members) {
			members.add(store.user(uId).member());
		}
		Map<String, Object> b = new LinkedHashMap<>();
		b.put("teamId", t.teamId);
		b.put("teamName", t.teamName);
		b.put("teamHeaderImg", t.teamHeaderImg);
		b.put("teamSlogan", t.teamSlogan);
		b.put("members", members);
		return b;
	}
}
