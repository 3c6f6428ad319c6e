package com.zenratix.football.server;

// Stand-in for the app's backend, which can't be had here: the activity endpoints (portal) and
// citylist.

import java.time.LocalDateTime;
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
			out.put("actions", actions);
		});

		server.on("citylist", (req, out) -> out.put("cities", store.seed("cities")));

		// ---- issue 10: the least of issue 9's activity and release, for the jobs around one
		// activity. At merge keep issue 9's two endpoints: activity adds the comments as here, and
		// release hands a request with an aId to ActivityMoreApi.edit. ----
		server.on("activity", (req, out) -> {
			User viewer = store.viewer(req);
			Store.Activity a = ActivityMoreApi.activity(store, req.get("aId"));
			Map<String, Object> b = bean(store, a, viewer);
			b.put("comments", ActivityMoreApi.comments(store, a, viewer));
			out.put("activity", b);
		});
		server.on("release", (req, out) -> {
			if (req.get("aId").isEmpty()) {
				throw new StandInServer.ApiError(404, "没有这个接口: release");
			}
			ActivityMoreApi.edit(store, req, out);
		});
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
