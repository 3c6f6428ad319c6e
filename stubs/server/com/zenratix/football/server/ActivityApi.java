package com.zenratix.football.server;

// Stand-in for the app's backend, which can't be had here: the activity endpoints (portal,
// release, activity, joinActivity), citylist and the searches (search, searchUsers, searchTeams,
// searchActivitys).

import com.zenratix.football.server.StandInServer.ApiError;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ActivityApi {

	private ActivityApi() {
	}

	static void register(StandInServer server) {
		Store store = server.store();

		server.on("portal", (req, out) -> {
			User viewer = store.viewer(req);
			List<Map<String, Object>> actions = new ArrayList<>();
			for (Store.Activity a : req.page(store.activities.getOrDefault(req.get("cityCode"), new ArrayList<>()))) {
				actions.add(bean(store, a, viewer));
			}
			out.put("notices", store.seed("notices"));
			out.put("banners", store.seed("banners"));
			// A city or page without activities leaves the list out, as the app's load allows.
			if (!actions.isEmpty()) {
				out.put("actions", actions);
			}
		});

		server.on("citylist", (req, out) -> out.put("cities", store.seed("cities")));

		server.on("release", (req, out) -> {
			if (!req.get("aId").isEmpty()) {
				// An aId edits that activity (EditActionActivity).
				ActivityMoreApi.edit(store, req, out);
				return;
			}
			User issuer = store.auth(req);
			Store.Activity a = new Store.Activity();
			a.issuerId = issuer.uId;
			a.activityTheme = required(req, "activityTheme", "请添加活动主题");
			a.playTime = time(req, "playTime", "请输入约球时间");
			a.cutoffTime = time(req, "cutoffTime", "请输入报名截止时间");
			String now = LocalDateTime.now().format(Store.TIME);
			if (a.playTime.compareTo(now) <= 0) {
				throw new ApiError(400, "约球时间不能小于当前时间");
			}
			// As the app counts: at most 30 whole days ahead.
			if (a.playTime.compareTo(LocalDateTime.now().plusDays(31).format(Store.TIME)) >= 0) {
				throw new ApiError(400, "约球时间应该在30天以内");
			}
			if (a.cutoffTime.compareTo(now) <= 0) {
				throw new ApiError(400, "报名截止时间不能小于当前时间");
			}
			if (a.cutoffTime.compareTo(a.playTime) > 0) {
				throw new ApiError(400, "报名截止时间要小于活动时间");
			}
			a.playArea = required(req, "playArea", "请输入约球地点");
			a.peopleNumber = req.get("peopleNumber");
			if (!a.peopleNumber.matches("[1-9]\\d?|100")) {
				throw new ApiError(400, "请选择参与人数");
			}
			a.cost = req.get("cost");
			if (!a.cost.matches("\\d{1,6}")) {
				throw new ApiError(400, "金额只能输入数字");
			}
			a.detail = limited(req, "detail", "约球详情");
			a.notice = limited(req, "notice", "约球须知");
			if (!req.get("type").matches("[01]")) {
				throw new ApiError(400, "请选择活动类型");
			}
			a.type = Integer.parseInt(req.get("type"));
			a.condition = req.get("condition").equals("1") ? "1" : "0";
			a.playCity = required(req, "playCity", "请选择城市");
			a.latitude = req.get("latitude");
			a.longitude = req.get("longitude");
			a.showImg = req.files.getOrDefault("showImg", "");
			store.addActivity(a);
			out.put("info", "发布成功");
		});

		server.on("activity", (req, out) -> {
			Store.Activity a = store.activity(req.get("aId"));
			if (a == null) {
				throw new ApiError(400, "活动不存在");
			}
			User viewer = store.viewer(req);
			Map<String, Object> b = bean(store, a, viewer);
			List<Map<String, Object>> comments = new ArrayList<>();
			for (Store.ActComment c : a.comments) {
				comments.add(comment(store, c, viewer));
			}
			b.put("comments", comments);
			out.put("activity", b);
		});

		server.on("joinActivity", (req, out) -> {
			User user = store.auth(req);
			Store.Activity a = store.activity(req.get("aId"));
			if (a == null) {
				throw new ApiError(400, "活动不存在");
			}
			if (req.get("type").equals("0")) {
				if (!a.members.remove(user.uId)) {
					throw new ApiError(400, "您没有报名该活动");
				}
				out.put("info", "已取消报名");
				return;
			}
			if (!req.get("type").equals("1")) {
				throw new ApiError(400, "参数错误: type");
			}
			int status = status(a);
			if (status != 1) {
				throw new ApiError(400, status == 2 ? "报名已结束" : status == 3 ? "活动已取消" : "活动已结束");
			}
			if (a.issuerId.equals(user.uId)) {
				throw new ApiError(400, "不能报名自己发布的活动");
			}
			if (a.members.contains(user.uId)) {
				throw new ApiError(400, "您已报名该活动");
			}
			if (a.members.size() >= Integer.parseInt(a.peopleNumber)) {
				throw new ApiError(400, "报名已满");
			}
			if (a.type == 1 && createdTeam(store, user) == null) {
				throw new ApiError(400, "球队对抗需要球队报名，请先创建球队");
			}
			a.members.add(user.uId);
			out.put("info", "报名成功");
		});

		// search gives a few of each kind; the three lists page by page and size.
		server.on("search", (req, out) -> {
			String wd = keyword(req);
			out.put("actions", first(3, actions(store, wd)));
			out.put("teams", first(3, teams(store, wd)));
			out.put("users", first(3, users(store, wd)));
		});
		server.on("searchUsers", (req, out) -> searchPage(out, "users", req.page(users(store, keyword(req)))));
		server.on("searchTeams", (req, out) -> searchPage(out, "teams", req.page(teams(store, keyword(req)))));
		server.on("searchActivitys", (req, out) -> searchPage(out, "actions", req.page(actions(store, keyword(req)))));
	}

	private static String required(StandInServer.Req req, String name, String missing) {
		String v = req.get(name).trim();
		if (v.isEmpty()) {
			throw new ApiError(400, missing);
		}
		return v;
	}

	/** A time field as "yyyy-MM-dd HH:mm:ss". */
	private static String time(StandInServer.Req req, String name, String missing) {
		String v = required(req, name, missing);
		try {
			return LocalDateTime.parse(v, Store.TIME).format(Store.TIME);
		} catch (DateTimeParseException e) {
			throw new ApiError(400, "时间格式错误: " + name);
		}
	}

	/** A text of 1 to 200 characters. */
	private static String limited(StandInServer.Req req, String name, String label) {
		String v = required(req, name, "请输入" + label);
		if (v.length() > 200) {
			throw new ApiError(400, label + "不超过200字");
		}
		return v;
	}

	/** The team the user created, or null. */
	static Store.Team createdTeam(Store store, User user) {
		for (Store.Team t : store.teams.values()) {
			if (t.creatorId.equals(user.uId)) {
				return t;
			}
		}
		return null;
	}

	private static String keyword(StandInServer.Req req) {
		String wd = req.get("wd").trim().toLowerCase();
		if (wd.isEmpty()) {
			throw new ApiError(400, "请输入关键字");
		}
		return wd;
	}

	private static boolean has(String text, String wd) {
		return text != null && text.toLowerCase().contains(wd);
	}

	private static <T> List<T> first(int n, List<T> list) {
		return list.size() <= n ? list : list.subList(0, n);
	}

	private static void searchPage(Map<String, Object> out, String key, List<Map<String, Object>> page) {
		out.put("users", new ArrayList<>());
		out.put("teams", new ArrayList<>());
		out.put("actions", new ArrayList<>());
		out.put(key, page);
	}

	/** Activities of every city whose theme or place holds wd, soonest first, as SearchAction. */
	private static List<Map<String, Object>> actions(Store store, String wd) {
		List<Store.Activity> found = new ArrayList<>();
		for (List<Store.Activity> city : store.activities.values()) {
			for (Store.Activity a : city) {
				if (has(a.activityTheme, wd) || has(a.playArea, wd)) {
					found.add(a);
				}
			}
		}
		found.sort((x, y) -> x.playTime.compareTo(y.playTime));
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Activity a : found) {
			User issuer = store.user(a.issuerId);
			Map<String, Object> b = new LinkedHashMap<>();
			b.put("activityId", a.activityId);
			b.put("activityTheme", a.activityTheme);
			b.put("activityType", String.valueOf(a.type));
			b.put("playTime", a.playTime);
			b.put("playArea", a.playArea);
			b.put("issuerIcon", issuer.headerImg);
			b.put("issuerSex", issuer.sex);
			b.put("issuerAge", issuer.age);
			list.add(b);
		}
		return list;
	}

	/** Teams whose name holds wd, as SearchTeams. */
	private static List<Map<String, Object>> teams(Store store, String wd) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Team t : store.teams.values()) {
			if (has(t.teamName, wd)) {
				Map<String, Object> b = new LinkedHashMap<>();
				b.put("teamId", t.teamId);
				b.put("teamName", t.teamName);
				b.put("teamHeaderImg", t.teamHeaderImg);
				b.put("teamSlogan", t.teamSlogan);
				list.add(b);
			}
		}
		return list;
	}

	/** Users whose nickName holds wd or whose userCode is wd, as SearchUser. */
	private static List<Map<String, Object>> users(Store store, String wd) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (User u : store.users.values()) {
			if (has(u.nickName, wd) || wd.equals(u.userCode)) {
				Map<String, Object> b = new LinkedHashMap<>();
				b.put("id", u.uId);
				b.put("icon", u.headerImg);
				b.put("nickName", u.nickName);
				b.put("profile", u.profile);
				list.add(b);
			}
		}
		return list;
	}

	/** The comment as the app's ActionComment, like for viewer (may be null). */
	static Map<String, Object> comment(Store store, Store.ActComment c, User viewer) {
		User reviewer = store.user(c.reviewerId);
		List<Map<String, Object>> ats = new ArrayList<>();
		for (String uId : c.ats) {
			Map<String, Object> at = new LinkedHashMap<>();
			at.put("userId", uId);
			at.put("userName", store.user(uId).nickName);
			ats.add(at);
		}
		Map<String, Object> b = new LinkedHashMap<>();
		b.put("id", c.id);
		b.put("reviewer", reviewer.nickName);
		b.put("reviewerId", reviewer.uId);
		b.put("icon", reviewer.headerImg);
		b.put("date", c.date);
		b.put("content", c.content);
		b.put("pics", c.pics);
		b.put("replyer", "");
		b.put("replyId", "");
		b.put("likeNum", String.valueOf(c.praisedBy.size()));
		b.put("like", viewer != null && c.praisedBy.contains(viewer.uId) ? 1 : 0);
		b.put("myLikeType", "");
		b.put("commentAts", ats);
		return b;
	}

	/** 1 sign-up open, 2 sign-up closed (past cutoffTime), 3 cancelled, 4 finished (past playTime). */
	static int status(Store.Activity a) {
		String now = LocalDateTime.now().format(Store.TIME);
		return a.cancelled ? 3 : now.compareTo(a.playTime) >= 0 ? 4 : now.compareTo(a.cutoffTime) >= 0 ? 2 : 1;
	}

	/** The activity as the app's ActionBean: the issuer as now, and joinType/collectionType for viewer (may be null). */
	static Map<String, Object> bean(Store store, Store.Activity a, User viewer) {
		User issuer = store.user(a.issuerId);
		List<Map<String, Object>> people = new ArrayList<>();
		for (String uId : a.members) {
			people.add(store.user(uId).member());
		}
		Map<String, Object> b = new LinkedHashMap<>();
		b.put("activityId", a.activityId);
		b.put("pId", "");
		b.put("type", a.type);
		b.put("activityType", String.valueOf(a.type));
		b.put("activityTheme", a.activityTheme);
		b.put("issuerId", issuer.uId);
		b.put("issuerIcon", issuer.headerImg);
		b.put("issuerAge", issuer.age);
		b.put("issuerSex", issuer.sex);
		b.put("headerIcon", issuer.headerImg);
		b.put("detail", a.detail);
		b.put("notice", a.notice);
		b.put("condition", a.condition);
		b.put("latitude", a.latitude);
		b.put("longitude", a.longitude);
		b.put("playTime", a.playTime);
		b.put("cutoffTime", a.cutoffTime);
		b.put("playArea", a.playArea);
		b.put("cost", a.cost);
		b.put("peopleNumber", a.peopleNumber);
		b.put("hadNumber", String.valueOf(people.size()));
		b.put("hadPeoples", people);
		b.put("showImg", a.showImg);
		// The list rows show no comments; the activity's comments belong to its detail reply.
		b.put("comments", new ArrayList<>());
		b.put("actionStatus", status(a));
		b.put("joinType", viewer != null && a.members.contains(viewer.uId) ? 1 : 0);
		b.put("collectionType", viewer != null && a.collectors.contains(viewer.uId) ? 1 : 0);
		return b;
	}
}
