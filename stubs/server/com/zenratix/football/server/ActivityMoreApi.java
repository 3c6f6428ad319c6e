package com.zenratix.football.server;

// Stand-in for the app's backend, which can't be had here: the activity endpoints beyond the home
// list. Issue 13's least copy of issue 10's myCollectionActivity (my collection); the merge keeps
// issue 10's own.

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ActivityMoreApi {

	private ActivityMoreApi() {
	}

	static void register(StandInServer server) {
		Store store = server.store();

		server.on("myCollectionActivity", (req, out) -> {
			User user = store.auth(req);
			List<Map<String, Object>> actions = new ArrayList<>();
			for (List<Store.Activity> city : store.activities.values()) {
				for (Store.Activity a : city) {
					if (a.collectors.contains(user.uId)) {
						actions.add(ActivityApi.bean(store, a, user));
					}
				}
			}
			out.put("actions", actions);
		});
	}
}
