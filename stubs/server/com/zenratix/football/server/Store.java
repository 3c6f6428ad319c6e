package com.zenratix.football.server;

// Stand-in for the app's backend, which can't be had here: the in-memory state behind
// StandInServer (users, captchas, events) and the operators' data read from seed.json.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

public class Store {
	public static final long CAPTCHA_MILLIS = 10 * 60 * 1000L;
	private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	public static final String RELOGIN = "登录已过期，请重新登录";

	/** An event reported through trigger. */
	public static class Event {
		public final String uId;
		public final String eventCode;
		public final long time = System.currentTimeMillis();

		Event(String uId, String eventCode) {
			this.uId = uId;
			this.eventCode = eventCode;
		}
	}

	private static class Captcha {
		final String code;
		final long expires;

		Captcha(String code, long expires) {
			this.code = code;
			this.expires = expires;
		}
	}

	/** What the operators entered (cities, dailyTasks, ...), as read from seed.json. */
	public final JsonObject seed;
	/** uId -> user, in creation order. */
	public final Map<String, User> users = new LinkedHashMap<>();
	public final List<Event> events = new ArrayList<>();
	private final Map<String, Captcha> captchas = new HashMap<>();
	private final Random random = new SecureRandom();
	private int nextId = 10001;

	Store(JsonObject seed) {
		this.seed = seed;
		for (JsonElement e : seed("users")) {
			JsonObject o = e.getAsJsonObject();
			newUser(o.get("phone").getAsString(), o.get("password").getAsString(), o.get("nickName").getAsString());
		}
	}

	/** A list from the seed file, or an empty one. */
	public synchronized JsonArray seed(String name) {
		JsonElement e = seed.get(name);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	public synchronized User user(String uId) {
		return users.get(uId);
	}

	public synchronized User find(Predicate<User> test) {
		for (User u : users.values()) {
			if (test.test(u)) {
				return u;
			}
		}
		return null;
	}

	public User userByPhone(String phone) {
		return phone.isEmpty() ? null : find(u -> phone.equals(u.phone));
	}

	public synchronized User newUser(String phone, String password, String nickName) {
		User u = new User();
		u.uId = String.valueOf(nextId++);
		u.userCode = String.valueOf(800000 + Integer.parseInt(u.uId));
		u.phone = phone;
		u.password = password;
		u.nickName = nickName;
		do {
			StringBuilder code = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
			}
			u.invitationCode = code.toString();
		} while (find(o -> o.invitationCode.equals(u.invitationCode)) != null);
		users.put(u.uId, u);
		return u;
	}

	/** Gives the user a new accessToken; the old one stops working. */
	public synchronized String newToken(User u) {
		u.accessToken = UUID.randomUUID().toString().replace("-", "");
		return u.accessToken;
	}

	/** The user whose uId and accessToken the request carries; otherwise status 401. */
	public synchronized User auth(StandInServer.Req req) {
		User u = users.get(req.get("uId"));
		String token = req.get("accessToken");
		if (u == null || token.isEmpty() || !token.equals(u.accessToken)) {
			throw new StandInServer.ApiError(401, RELOGIN);
		}
		return u;
	}

	/** Makes a 6-digit code for phone and type ("0" register, "1" reset), valid for 10 minutes. */
	public synchronized String issueCaptcha(String phone, String type) {
		String code = String.format("%06d", random.nextInt(1000000));
		captchas.put(phone + "/" + type, new Captcha(code, System.currentTimeMillis() + CAPTCHA_MILLIS));
		// The SMS gateway can't be had: the code goes to stdout instead.
		System.out.println("[stand-in] 验证码 phone=" + phone + " type=" + type + ": " + code);
		return code;
	}

	/** The code last sent for phone and type while it is still valid, else null. */
	public synchronized String captcha(String phone, String type) {
		Captcha c = captchas.get(phone + "/" + type);
		return c == null || c.expires < System.currentTimeMillis() ? null : c.code;
	}

	/** True if code is the valid one for phone and type; it is then used up. */
	public synchronized boolean useCaptcha(String phone, String type, String code) {
		String valid = captcha(phone, type);
		if (valid == null || !valid.equals(code)) {
			return false;
		}
		captchas.remove(phone + "/" + type);
		return true;
	}

	public synchronized void addEvent(String uId, String eventCode) {
		events.add(new Event(uId, eventCode));
	}
}
