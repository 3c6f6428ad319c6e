package com.zenratix.football.server;

// Stand-in for the app's backend, which can't be had here: the account endpoints (sendCode,
// regist, login, thirdlogin, findPwd) and trigger.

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

		// share: issue 8 owns it; issue 11 wrote only what its jokes need, the merge keeps one copy.
		// A share of a joke (type 2 with a joke's id) counts on that joke; no uId comes with it.
		server.on("share", (req, out) -> {
			Store.Joke joke = req.get("type").equals("2") ? store.joke(req.get("id")) : null;
			if (joke != null) {
				joke.shareNum++;
			}
			out.put("info", "分享成功");
		});
	}
}
