package com.zenratix.football.server;

// Stand-in for the app's backend, which can't be had here: the discovery endpoints (jokes, joke
// comments and praise, players nearby, recommended players), friends, profiles and chat.

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenratix.football.server.StandInServer.ApiError;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

		server.on("comments", (req, out) -> {
			// No uId comes from the app; myLikeType is the viewer's only when a valid pair comes.
			User viewer = store.viewer(req);
			List<Map<String, Object>> comments = new ArrayList<>();
			for (Store.JokeComment c : req.page(joke(store, req.get("jId")).comments)) {
				User reviewer = store.user(c.reviewerId);
				Map<String, Object> b = new LinkedHashMap<>();
				b.put("id", c.id);
				b.put("reviewer", reviewer.nickName);
				b.put("reviewerId", reviewer.uId);
				b.put("icon", reviewer.headerImg);
				b.put("content", c.content);
				b.put("date", since(c.time));
				b.put("likeNum", c.likedBy.size());
				b.put("myLikeType", viewer != null && c.likedBy.contains(viewer.uId) ? 1 : 0);
				b.put("commentNum", c.replies.size());
				comments.add(b);
			}
			out.put("comments", comments);
		});

		server.on("comment", (req, out) -> {
			User user = store.auth(req);
			String text = req.get("text").trim();
			if (text.isEmpty()) {
				throw new ApiError(400, "请输入评论内容");
			}
			if (req.get("type").equals("0")) {
				Store.Joke joke = joke(store, req.get("id"));
				joke.comments.add(0, store.newComment(user.uId, text));
				joke.commentNum++;
			} else if (req.get("type").equals("1")) {
				comment(store, req.get("id")).replies.add(store.newComment(user.uId, text));
			} else {
				throw new ApiError(400, "参数错误: type");
			}
			out.put("info", "评论成功");
		});

		server.on("praise", (req, out) -> {
			User user = store.auth(req);
			if (req.get("type").equals("0")) {
				Store.Joke joke = joke(store, req.get("id"));
				if (!joke.praisedBy.add(user.uId)) {
					throw new ApiError(400, "已经赞过了，亲");
				}
				joke.praiseNum++;
			} else if (req.get("type").equals("1")) {
				if (!comment(store, req.get("id")).likedBy.add(user.uId)) {
					throw new ApiError(400, "您已经点过赞了,亲");
				}
			} else {
				throw new ApiError(400, "参数错误: type");
			}
			out.put("info", "点赞成功");
		});

		server.on("personinfo", (req, out) -> {
			// uId is the user shown, cId the viewer (or ""); no token comes, so none goes back.
			User user = existing(store, req.get("uId"));
			JsonObject info = StandInServer.GSON.toJsonTree(user).getAsJsonObject();
			info.addProperty("accessToken", "");
			info.addProperty("isFriend", store.friendsOf(user.uId).contains(req.get("cId")) ? 1 : 0);
			out.put("user", info);
		});

		server.on("friendList", (req, out) -> {
			// type 1 (the @ picker) and 2 (我的 › 球友) both list the user's friends.
			User user = store.auth(req);
			List<Map<String, Object>> members = new ArrayList<>();
			for (String id : store.friendsOf(user.uId)) {
				members.add(store.user(id).member());
			}
			out.put("members", members);
		});

		server.on("friending", (req, out) -> {
			User user = store.auth(req);
			User other = existing(store, req.get("tId"));
			Set<String> friends = store.friendsOf(user.uId);
			if (req.get("type").equals("1")) {
				if (other == user) {
					throw new ApiError(400, "不能添加自己为好友");
				}
				if (friends.contains(other.uId)) {
					throw new ApiError(400, "你们已经是好友了");
				}
				if (!store.requestsTo(other.uId).add(user.uId)) {
					throw new ApiError(400, "已经发送过好友申请，请等待对方同意");
				}
				out.put("info", "好友申请已发送");
			} else if (req.get("type").equals("-1")) {
				if (!friends.remove(other.uId)) {
					throw new ApiError(400, "你们还不是好友");
				}
				store.friendsOf(other.uId).remove(user.uId);
				out.put("info", "已删除好友");
			} else {
				throw new ApiError(400, "参数错误: type");
			}
		});

		server.on("chatMsg", (req, out) -> {
			// Newest first; type 0 is a message the asker sent, 1 one they received.
			User user = store.auth(req);
			User other = existing(store, req.get("tId"));
			List<Map<String, Object>> talk = new ArrayList<>();
			for (Store.ChatMessage m : store.chats) {
				if (m.from.equals(user.uId) && m.to.equals(other.uId) || m.from.equals(other.uId) && m.to.equals(user.uId)) {
					User from = store.user(m.from);
					Map<String, Object> b = new LinkedHashMap<>();
					b.put("date", Store.TIME.format(Instant.ofEpochMilli(m.time).atZone(ZoneId.systemDefault())));
					b.put("text", m.text);
					b.put("type", from == user ? 0 : 1);
					b.put("icon", from.headerImg);
					b.put("name", from.nickName);
					b.put("uId", from.uId);
					talk.add(0, b);
				}
			}
			out.put("chatMsgs", req.page(talk));
		});

		server.on("sendChat", (req, out) -> {
			User user = store.auth(req);
			User other = existing(store, req.get("tId"));
			if (other == user) {
				throw new ApiError(400, "不能给自己发消息");
			}
			if (req.get("text").trim().isEmpty()) {
				throw new ApiError(400, "请输入内容");
			}
			store.chats.add(new Store.ChatMessage(user.uId, other.uId, req.get("text")));
			out.put("info", "发送成功");
		});

		server.on("around", (req, out) -> {
			// A logged-in asker's position (lat, lng) is kept as their last one; a guest's is only used.
			User viewer = store.viewer(req);
			double[] here = null;
			if (!req.get("lat").isEmpty() && !req.get("lng").isEmpty()) {
				try {
					here = new double[] { Double.parseDouble(req.get("lat")), Double.parseDouble(req.get("lng")) };
				} catch (NumberFormatException e) {
					throw new ApiError(400, "参数错误: lat/lng");
				}
				if (viewer != null) {
					store.positions.put(viewer.uId, here);
				}
			} else if (viewer != null) {
				here = store.positions.get(viewer.uId);
			}
			if (here == null) {
				throw new ApiError(400, "暂时无法获取您的位置");
			}
			List<Map<String, Object>> arounds = new ArrayList<>();
			for (Map.Entry<String, double[]> p : store.positions.entrySet()) {
				User u = store.user(p.getKey());
				if (u != viewer) {
					Map<String, Object> b = new LinkedHashMap<>();
					b.put("id", u.uId);
					b.put("name", u.nickName);
					b.put("icon", u.headerImg);
					b.put("sex", u.sex);
					b.put("age", u.age);
					b.put("meters", meters(here, p.getValue()));
					arounds.add(b);
				}
			}
			arounds.sort(Comparator.comparingDouble(b -> (Double) b.get("meters")));
			for (Map<String, Object> b : arounds) {
				double m = (Double) b.remove("meters");
				b.put("range", m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000));
			}
			out.put("arounds", req.page(arounds));
		});

		server.on("recommends", (req, out) -> {
			// The users who signed up with a phone and are not yet friends, as phone contacts; the
			// number is shown masked.
			User user = store.auth(req);
			List<Map<String, Object>> recommends = new ArrayList<>();
			for (User u : store.users.values()) {
				if (u != user && !u.phone.isEmpty() && !store.friendsOf(user.uId).contains(u.uId)) {
					Map<String, Object> b = new LinkedHashMap<>();
					b.put("id", u.uId);
					b.put("name", u.nickName);
					b.put("icon", u.headerImg);
					b.put("from", u.phone.substring(0, 3) + "****" + u.phone.substring(7));
					recommends.add(b);
				}
			}
			out.put("recommends", req.page(recommends));
		});

		// Players' last positions, as the seed gives them by phone.
		for (JsonElement e : store.seed("positions")) {
			JsonObject o = e.getAsJsonObject();
			store.positions.put(store.userByPhone(o.get("phone").getAsString()).uId,
					new double[] { o.get("lat").getAsDouble(), o.get("lng").getAsDouble() });
		}
	}

	private static User existing(Store store, String uId) {
		User u = store.user(uId);
		if (u == null) {
			throw new ApiError(400, "用户不存在");
		}
		return u;
	}

	private static Store.Joke joke(Store store, String id) {
		Store.Joke j = store.joke(id);
		if (j == null) {
			throw new ApiError(400, "内容不存在");
		}
		return j;
	}

	private static Store.JokeComment comment(Store store, String id) {
		Store.JokeComment c = store.jokeComment(id);
		if (c == null) {
			throw new ApiError(400, "评论不存在");
		}
		return c;
	}

	/** How long ago, as the app shows it with "前" after: "5分钟", "2小时", "3天". */
	private static String since(long time) {
		long minutes = Math.max(1, (System.currentTimeMillis() - time) / 60000);
		return minutes < 60 ? minutes + "分钟" : minutes < 24 * 60 ? minutes / 60 + "小时" : minutes / (24 * 60) + "天";
	}

	/** The distance between two {latitude, longitude} points on the earth, in metres. */
	private static double meters(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]);
		double dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
