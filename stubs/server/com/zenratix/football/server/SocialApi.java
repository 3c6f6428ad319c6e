package com.zenratix.football.server;

// Stand-in for the app's backend, which can't be had here: the discovery endpoints (jokes).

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

		// ---- issue 10: the least of issue 11's friendList (the @ picker and the invite list
		// need my friends; type 1 and 2 alike). At merge keep one copy. ----
		server.on("friendList", (req, out) -> {
			User user = store.auth(req);
			List<Map<String, Object>> members = new ArrayList<>();
			for (String uId : user.friends) {
				members.add(store.user(uId).member());
			}
			out.put("members", members);
		});
	}
}
