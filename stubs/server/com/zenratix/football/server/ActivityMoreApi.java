package com.zenratix.football.server;

// Stand-in for the app's backend, which can't be had here: the endpoints around one activity and
// my activities (actComment, actPraise, collection, myCollectionActivity, activityMember,
// activityMemberOpt, inviteFriend, cancelActivity, myActivity).

import com.zenratix.football.server.StandInServer.ApiError;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class ActivityMoreApi {

	private ActivityMoreApi() {
	}

	static void register(StandInServer server) {
		Store store = server.store();

		server.on("actComment", (req, out) -> {
			User user = store.auth(req);
			if (!req.get("type").equals("0")) {
				throw new ApiError(400, "评论类型错误");
			}
			Store.Activity a = activity(store, req.get("id"));
			List<String> pics = new ArrayList<>();
			for (int i = 1; i <= 3; i++) {
				if (req.files.containsKey("image" + i)) {
					pics.add(req.files.get("image" + i));
				}
			}
			if (req.get("text").trim().isEmpty() && pics.isEmpty()) {
				throw new ApiError(400, "请输入评论内容");
			}
			List<String> ats = new ArrayList<>();
			for (String id : req.get("atusers").split(",")) {
				if (!id.isEmpty() && store.user(id) == null) {
					throw new ApiError(400, "@的球友不存在");
				}
				if (!id.isEmpty() && !ats.contains(id)) {
					ats.add(id);
				}
			}
			Store.ActComment c = store.addComment(a, user, req.get("text"));
			c.pics.addAll(pics);
			c.ats.addAll(ats);
			out.put("info", "评论成功");
		});

		server.on("actPraise", (req, out) -> {
			User user = store.auth(req);
			if (!req.get("type").equals("1")) {
				throw new ApiError(400, "点赞类型错误");
			}
			Store.ActComment c = comment(store, req.get("id"));
			if (!c.praisedBy.add(user.uId)) {
				throw new ApiError(400, "已经赞过了");
			}
			out.put("info", "点赞成功");
		});

		server.on("collection", (req, out) -> {
			User user = store.auth(req);
			Store.Activity a = activity(store, req.get("aId"));
			if (req.get("type").equals("1")) {
				a.collectors.add(user.uId);
				out.put("info", "收藏成功");
			} else if (req.get("type").equals("0")) {
				a.collectors.remove(user.uId);
				out.put("info", "已取消收藏");
			} else {
				throw new ApiError(400, "收藏类型错误");
			}
			user.cNum = all(store, x -> x.collectors.contains(user.uId)).size();
		});

		server.on("myCollectionActivity", (req, out) -> {
			User user = store.auth(req);
			portal(store, out, all(store, a -> a.collectors.contains(user.uId)), user);
		});

		server.on("myActivity", (req, out) -> {
			User user = store.auth(req);
			String type = req.get("type");
			if (!type.equals("1") && !type.equals("2")) {
				throw new ApiError(400, "活动类型错误");
			}
			// 1: the ones I launched, 2: the ones I joined; newest first, a page at a time.
			portal(store, out, req.page(all(store, a -> type.equals("1") ? a.issuerId.equals(user.uId)
					: a.members.contains(user.uId))), user);
		});

		server.on("activityMember", (req, out) -> {
			Store.Activity a = activity(store, req.get("aId"));
			List<Map<String, Object>> members = new ArrayList<>();
			for (String uId : a.members) {
				members.add(store.user(uId).member());
			}
			out.put("teamId", "");
			out.put("teamName", a.activityTheme);
			out.put("teamHeaderImg", a.showImg);
			out.put("teamSlogan", "");
			out.put("members", members);
		});

		server.on("activityMemberOpt", (req, out) -> {
			Store.Activity a = own(store, req, req.get("activityId"));
			if (!req.get("type").equals("0")) {
				throw new ApiError(400, "操作类型错误");
			}
			if (!a.members.remove(req.get("mId"))) {
				throw new ApiError(400, "该球友没有报名这个活动");
			}
			out.put("info", "已移除");
		});

		server.on("cancelActivity", (req, out) -> {
			Store.Activity a = own(store, req, req.get("activityId"));
			if (ActivityApi.status(a) >= 3) {
				throw new ApiError(400, "该活动已经取消或过期");
			}
			a.cancelled = true;
			out.put("info", "活动取消成功");
		});

		server.on("inviteFriend", (req, out) -> {
			User user = store.auth(req);
			// Type 1 (a team invitation) is issue 13's branch.
			if (!req.get("type").equals("2")) {
				throw new ApiError(400, "邀请类型错误");
			}
			Store.Activity a = activity(store, req.get("id"));
			if (ActivityApi.status(a) >= 3) {
				throw new ApiError(400, "该活动已经取消或过期");
			}
			List<String> invites = new ArrayList<>();
			for (String id : req.get("invites").split("\\|")) {
				if (!id.isEmpty() && !store.friendsOf(user.uId).contains(id)) {
					throw new ApiError(400, "只能邀请好友");
				}
				if (!id.isEmpty() && !invites.contains(id)) {
					invites.add(id);
				}
			}
			if (invites.isEmpty()) {
				throw new ApiError(400, "请选择想邀请的好友");
			}
			for (String id : invites) {
				boolean pending = store.applies.stream().anyMatch(p -> p.kind == 2 && p.state == 0
						&& p.to.equals(id) && p.targetId.equals(a.activityId));
				// Those who are in it already, or invited and not yet answering, are skipped.
				if (!pending && !id.equals(a.issuerId) && !a.members.contains(id)) {
					Store.Apply p = new Store.Apply();
					p.kind = 2;
					p.from = user.uId;
					p.to = id;
					p.targetId = a.activityId;
					store.applies.add(p);
				}
			}
			out.put("info", "邀请成功");
		});
	}

	/**
	 * release with an aId: the issuer changes the activity, which keeps its members, comments and
	 * collectors. Issue 9's release hands requests with an aId to this.
	 */
	static void edit(Store store, StandInServer.Req req, Map<String, Object> out) {
		Store.Activity a = own(store, req, req.get("aId"));
		if (ActivityApi.status(a) >= 3) {
			throw new ApiError(400, "该活动已经取消或过期");
		}
		String play = req.get("playTime");
		String cutoff = req.get("cutoffTime");
		int people = req.get("peopleNumber").matches("\\d{1,3}") ? Integer.parseInt(req.get("peopleNumber")) : 0;
		if (req.get("activityTheme").trim().isEmpty()) {
			throw new ApiError(400, "请添加活动主题");
		}
		try {
			LocalDateTime.parse(play, Store.TIME);
			LocalDateTime.parse(cutoff, Store.TIME);
		} catch (DateTimeParseException e) {
			throw new ApiError(400, "时间格式错误");
		}
		if (cutoff.compareTo(play) > 0) {
			throw new ApiError(400, "报名截止时间要小于活动时间");
		}
		if (people < 1 || people > 100 || people < a.members.size()) {
			throw new ApiError(400, "参与人数须在1到100之间，且不少于已报名人数");
		}
		if (!req.get("cost").matches("\\d{1,6}") || !req.get("type").matches("[01]")) {
			throw new ApiError(400, "参数错误");
		}
		a.activityTheme = req.get("activityTheme");
		a.playTime = play;
		a.cutoffTime = cutoff;
		a.playArea = req.get("playArea");
		a.latitude = req.get("latitude");
		a.longitude = req.get("longitude");
		a.peopleNumber = String.valueOf(people);
		a.cost = req.get("cost");
		a.type = Integer.parseInt(req.get("type"));
		a.condition = req.get("condition");
		a.detail = req.get("detail");
		a.notice = req.get("notice");
		if (req.files.containsKey("showImg")) {
			a.showImg = req.files.get("showImg");
		}
		if (!req.get("playCity").isEmpty() && !req.get("playCity").equals(a.playCity)) {
			store.activities.get(a.playCity).remove(a);
			a.playCity = req.get("playCity");
			store.activities.computeIfAbsent(a.playCity, k -> new ArrayList<>()).add(0, a);
		}
		out.put("info", "修改成功");
	}

	/** The activity with that id; otherwise status 400. */
	static Store.Activity activity(Store store, String id) {
		Store.Activity a = store.activity(id);
		if (a == null) {
			throw new ApiError(400, "活动不存在");
		}
		return a;
	}

	/** The activity, when the request's user launched it; otherwise 401, 400 or 403. */
	private static Store.Activity own(Store store, StandInServer.Req req, String id) {
		User user = store.auth(req);
		Store.Activity a = activity(store, id);
		if (!a.issuerId.equals(user.uId)) {
			throw new ApiError(403, "只有活动发起人可以这样做");
		}
		return a;
	}

	private static Store.ActComment comment(Store store, String id) {
		for (Store.Activity a : all(store, x -> true)) {
			for (Store.ActComment c : a.comments) {
				if (c.id.equals(id)) {
					return c;
				}
			}
		}
		throw new ApiError(400, "评论不存在");
	}

	/** The activities of every city that pass the test, newest first. */
	private static List<Store.Activity> all(Store store, Predicate<Store.Activity> test) {
		List<Store.Activity> list = new ArrayList<>();
		for (List<Store.Activity> city : store.activities.values()) {
			for (Store.Activity a : city) {
				if (test.test(a)) {
					list.add(a);
				}
			}
		}
		list.sort(Comparator.comparing((Store.Activity a) -> Integer.parseInt(a.activityId)).reversed());
		return list;
	}

	/** A Portal reply holding the activities as the viewer sees them. */
	private static void portal(Store store, Map<String, Object> out, List<Store.Activity> list, User viewer) {
		List<Map<String, Object>> actions = new ArrayList<>();
		for (Store.Activity a : list) {
			actions.add(ActivityApi.bean(store, a, viewer));
		}
		out.put("notices", new ArrayList<>());
		out.put("banners", new ArrayList<>());
		out.put("actions", actions);
	}
}
