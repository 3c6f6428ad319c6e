package com.zenratix.football.server;

// Stand-in for the app's backend, which can't be had here: the discovery endpoints (jokes).

import com.google.gson.JsonObject;
import com.zenratix.football.server.StandInServer.ApiError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SocialApi {

	private SocialApi() {
	}

	static void register(StandInServer server) {
		Store store = server.store();

		server.on("jokes", (req, out) -> {
			// The app sends no uId here; like is the viewer's only when a valid uId/accessToken come.
			User viewer = store.viewer(req);
			List<Map<String, Object>> jokes = new ArrayList<>();
			for (Store.Joke j : req.page(store.jokes)) {
				Map<String, Object> b = new LinkedHashMap<>();
				b.put("id", j.id);
				b.put("title", j.title);
				b.put("showImg", j.showImg);
				b.put("content", j.content);
				b.put("praiseNum", String.valueOf(j.praiseNum));
				b.put("commentNum", String.valueOf(j.commentNum));
				b.put("shareNum", String.valueOf(j.shareNum));
				b.put("like", viewer != null && j.praisedBy.contains(viewer.uId) ? 1 : 0);
				jokes.add(b);
			}
			out.put("jokes", jokes);
		});

		// ---- Issue 13's least copy of issue 11's personinfo and friendList (my profile; the friends
		// to invite into a team); the merge keeps issue 11's own. ----
		server.on("personinfo", (req, out) -> {
			User user = store.user(req.get("uId"));
			if (user == null) {
				throw new ApiError(404, "用户不存在");
			}
			JsonObject bean = StandInServer.GSON.toJsonTree(user).getAsJsonObject();
			bean.remove("accessToken");
			bean.addProperty("isFriend", store.friendsOf(user.uId).contains(req.get("cId")) ? 1 : 0);
			out.put("user", bean);
		});

		server.on("friendList", (req, out) -> {
			List<Map<String, Object>> members = new ArrayList<>();
			for (String uId : store.friendsOf(store.auth(req).uId)) {
				members.add(store.user(uId).member());
			}
			out.put("members", members);
		});
	}
}
