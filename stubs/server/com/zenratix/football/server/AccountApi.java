package com.zenratix.football.server;

// Stand-in for the app's backend, which can't be had here: the account endpoints (sendCode,
// regist, login, thirdlogin, findPwd), trigger, feedback and share.

import com.zenratix.football.server.StandInServer.ApiError;


final class AccountApi {
	private static final String PHONE = "^1\\d{10}$";

	private AccountApi() {
	}

	static void register(StandInServer server) {
		Store store = server.store();

		server.on("sendCode", (req, out) -> {
			String phone = req.get("phone");
			String type = req.get("type");
			if (!phone.matches(PHONE)) {
				throw new ApiError(400, "请输入正确的手机号");
			}
			if (!type.equals("0") && !type.equals("1")) {
				throw new ApiError(400, "验证码类型错误");
			}
			User user = store.userByPhone(phone);
			if (type.equals("0") && user != null) {
				throw new ApiError(400, "手机号已注册");
			}
			if (type.equals("1") && user == null) {
				throw new ApiError(400, "用户不存在");
			}
			store.issueCaptcha(phone, type);
			out.put("info", "验证码已发送");
		});

		server.on("regist", (req, out) -> {
			String phone = req.get("phone");
			if (!phone.matches(PHONE)) {
				throw new ApiError(400, "请输入正确的手机号");
			}
			if (store.userByPhone(phone) != null) {
				throw new ApiError(400, "手机号已注册");
			}
			if (req.get("password").isEmpty()) {
				throw new ApiError(400, "请输入密码");
			}
			if (!store.useCaptcha(phone, "0", req.get("captcha"))) {
				throw new ApiError(400, "验证码错误");
			}
			User user = store.newUser(phone, req.get("password"), "球友" + phone.substring(7));
			String code = req.get("invitationCode").trim();
			User inviter = code.isEmpty() ? null : store.find(u -> u != user && code.equalsIgnoreCase(u.invitationCode));
			if (inviter != null) {
				user.inviter = inviter.uId;
			}
			out.put("info", "注册成功");
			out.put("user", user);
		});

		server.on("login", (req, out) -> {
			User user = store.userByPhone(req.get("phone"));
			if (user == null || user.password == null) {
				throw new ApiError(400, "用户不存在");
			}
			if (!user.password.equalsIgnoreCase(req.get("password"))) {
				throw new ApiError(400, "密码错误");
			}
			store.newToken(user);
			out.put("info", "登录成功");
			out.put("user", user);
		});

		server.on("thirdlogin", (req, out) -> {
			String openId = req.get("openId");
			if (openId.isEmpty()) {
				throw new ApiError(400, "缺少第三方账号信息(openId)");
			}
			String key = req.get("type") + ":" + openId;
			User user = store.find(u -> key.equals(u.thirdKey));
			if (user == null) {
				String nick = req.get("nickName");
				user = store.newUser("", null, nick.isEmpty() ? "球友" : nick);
				user.thirdKey = key;
				if (req.get("headerImg").startsWith("http")) {
					user.headerImg = req.get("headerImg");
				}
				user.sex = req.get("sex").equals("0") ? 0 : 1;
			}
			store.newToken(user);
			out.put("info", "登录成功");
			out.put("user", user);
		});

		server.on("findPwd", (req, out) -> {
			String phone = req.get("phone");
			User user = store.userByPhone(phone);
			if (user == null) {
				throw new ApiError(400, "用户不存在");
			}
			if (req.get("nPassword").isEmpty()) {
				throw new ApiError(400, "请输入密码");
			}
			if (!store.useCaptcha(phone, "1", req.get("captcha"))) {
				throw new ApiError(400, "验证码错误");
			}
			user.password = req.get("nPassword");
			user.accessToken = "";
			out.put("info", "密码重置成功");
		});

		server.on("trigger", (req, out) -> {
			// The event counts for a user only with a valid uId + accessToken pair.
			User user = store.user(req.get("uId"));
			boolean valid = user != null && !req.get("accessToken").isEmpty()
					&& req.get("accessToken").equals(user.accessToken);
			store.addEvent(valid ? user.uId : null, req.get("eventCode"));
			out.put("info", "ok");
		});

		server.on("feedback", (req, out) -> {
			// Logged-out users may send feedback too; it is kept under the user only with a valid login.
			String content = req.get("content").trim();
			if (content.isEmpty()) {
				throw new ApiError(400, "请输入反馈的内容");
			}
			User user = store.viewer(req);
			store.feedbacks.add(new Store.Feedback(user == null ? null : user.uId, content));
			out.put("info", "反馈成功");
		});

		server.on("share", (req, out) -> {
			// id "-1" is the app itself; a joke's or an activity's share adds to its shareNum.
			String id = req.get("id");
			String type = req.get("type");
			if (!type.equals("1") && !type.equals("2")) {
				throw new ApiError(400, "分享类型错误");
			}
			Store.Joke joke = null;
			for (Store.Joke j : store.jokes) {
				if (j.id.equals(id)) {
					joke = j;
				}
			}
			Store.Activity activity = store.activity(id);
			if (!id.equals("-1") && joke == null && activity == null) {
				throw new ApiError(400, "分享的内容不存在");
			}
			if (joke != null) {
				joke.shareNum++;
			}
			if (activity != null) {
				activity.shareNum++;
			}
			store.shares.add(new Store.Share(id, type));
			out.put("info", "分享成功");
		});
	}
}
