package com.zenratix.football.server;

// Stand-in for the app's backend, which can't be had here: the in-memory state behind
// StandInServer (users, captchas, events, activities, gifts, jokes) and the operators' data read
// from seed.json.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public class Store {
	public static final long CAPTCHA_MILLIS = 10 * 60 * 1000L;
	private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	public static final String RELOGIN = "登录已过期，请重新登录";
	/** How the app writes playTime and cutoffTime; such strings also sort by time. */
	public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** A value in seed.json that names an image served from /files/. */
	private static final Pattern FILE = Pattern.compile("[A-Za-z0-9_-]+\\.png");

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

	/** An activity; ActivityApi shows it as the app's ActionBean, with the issuer's and viewer's fields. */
	public static class Activity {
		public String activityId;
		public String playCity;
		public String issuerId;
		public String activityTheme;
		/** 0 自由组队, 1 球队对抗. */
		public int type;
		public String condition = "0";
		public String playTime;
		public String cutoffTime;
		public String playArea;
		public String latitude;
		public String longitude;
		public String cost;
		public String peopleNumber;
		public String detail = "";
		public String notice = "";
		public String showImg = "";
		public boolean cancelled;
		/** uIds of the participants in joining order; the issuer is not one of them. */
		public final List<String> members = new ArrayList<>();
		/** uIds of the users who collected it. */
		public final Set<String> collectors = new HashSet<>();
		/** Its comments, newest first. */
		public final List<ActComment> comments = new ArrayList<>();
		/** How many times it was shared (share type 1). */
		public int shareNum;
	}

	/** A gift of the points shop; pay is its price in points, num the stock left. */
	public static class Gift {
		public String id;
		public String title;
		public String imgUrl;
		public int pay;
		public int num;
		/** 1 on sale, 2 off the shelf. */
		public int giftStatus;
		/** The detail page's pictures, exchange window text and HTML detail and rules. */
		public List<String> imgUrls = new ArrayList<>();
		public String converTime = "";
		public String detail = "";
		public String convertDes = "";
	}

	/** A joke/news item; praiseNum counts all praises, praisedBy holds the users' ones. */
	public static class Joke {
		public String id;
		public String title;
		public String showImg = "";
		public String content;
		public int praiseNum;
		public int commentNum;
		public int shareNum;
		public final Set<String> praisedBy = new HashSet<>();
		/** Its comments, newest first (issue 11). */
		public final List<JokeComment> comments = new ArrayList<>();
	}

	private static class Captcha {
		final String code;
		final long expires;

		Captcha(String code, long expires) {
			this.code = code;
			this.expires = expires;
		}
	}

	/** What the operators entered (cities, dailyTasks, ...), as read from seed.json, file names made URLs. */
	public final JsonObject seed;
	/** http://127.0.0.1:<port>/files/, where uploads and the seed's images are served. */
	public final String fileBase;
	/** The image names the seed uses; /files/ serves a placeholder for each. */
	public final Set<String> seedFiles = new HashSet<>();
	/** uId -> user, in creation order. */
	public final Map<String, User> users = new LinkedHashMap<>();
	public final List<Event> events = new ArrayList<>();
	/** playCity code -> its activities, newest first. */
	public final Map<String, List<Activity>> activities = new HashMap<>();
	public final List<Gift> gifts = new ArrayList<>();
	/** Newest first. */
	public final List<Joke> jokes = new ArrayList<>();
	private final Map<String, Captcha> captchas = new HashMap<>();
	private final Random random = new SecureRandom();
	private int nextId = 10001;
	private int nextActivityId = 30001;

	Store(JsonObject seed, String fileBase) {
		this.seed = seed;
		this.fileBase = fileBase;
		files(seed);
		for (JsonElement e : seed("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = newUser(o.get("phone").getAsString(), o.get("password").getAsString(), o.get("nickName").getAsString());
			if (o.has("sex")) {
				u.sex = o.get("sex").getAsInt();
			}
			if (o.has("birthday")) {
				u.birthday = o.get("birthday").getAsString();
				u.age = String.valueOf(Period.between(LocalDate.parse(u.birthday), LocalDate.now()).getYears());
			}
			if (o.has("headerImg")) {
				u.headerImg = o.get("headerImg").getAsString();
			}
		}
		// Sample activities: issuer and participants given by phone, times as days from today.
		for (JsonElement e : seed("activities")) {
			JsonObject o = e.getAsJsonObject();
			Activity a = StandInServer.GSON.fromJson(o, Activity.class);
			a.issuerId = userByPhone(o.get("issuer").getAsString()).uId;
			a.playTime = seedTime(o, "play");
			a.cutoffTime = seedTime(o, "cutoff");
			for (JsonElement p : o.getAsJsonArray("joined")) {
				a.members.add(userByPhone(p.getAsString()).uId);
			}
			addActivity(a);
		}
		for (JsonElement e : seed("gifts")) {
			gifts.add(StandInServer.GSON.fromJson(e, Gift.class));
		}
		for (JsonElement e : seed("jokes")) {
			jokes.add(0, StandInServer.GSON.fromJson(e, Joke.class));
		}
		// Sample teams and activity comments: creator, members and reviewers given by phone.
		for (JsonElement e : seed("teams")) {
			JsonObject o = e.getAsJsonObject();
			Team t = StandInServer.GSON.fromJson(o, Team.class);
			t.creatorId = userByPhone(o.get("creator").getAsString()).uId;
			for (JsonElement p : o.getAsJsonArray("joined")) {
				t.members.add(userByPhone(p.getAsString()).uId);
			}
			teams.put(t.teamId, t);
		}
		for (JsonElement e : seed("activityComments")) {
			JsonObject o = e.getAsJsonObject();
			ActComment c = new ActComment();
			c.reviewerId = userByPhone(o.get("reviewer").getAsString()).uId;
			c.content = o.get("content").getAsString();
			c.date = seedTime(o, "comment");
			addComment(activity(o.get("activityId").getAsString()), c);
		}
	}

	/** Turns each image name in the seed into its URL under fileBase, noting the name. */
	private JsonElement files(JsonElement e) {
		if (e.isJsonPrimitive() && FILE.matcher(e.getAsString()).matches()) {
			seedFiles.add(e.getAsString());
			return new JsonPrimitive(fileBase + e.getAsString());
		}
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
				m.setValue(files(m.getValue()));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, files(a.get(i)));
			}
		}
		return e;
	}

	/** The day <name>Days from today at the clock time <name>At ("HH:mm"), as "yyyy-MM-dd HH:mm:ss". */
	private static String seedTime(JsonObject o, String name) {
		return LocalDate.now().plusDays(o.get(name + "Days").getAsLong()) + " " + o.get(name + "At").getAsString() + ":00";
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

	/** The user whose uId and accessToken the request carries, or null (logged out or a stale token). */
	public synchronized User viewer(StandInServer.Req req) {
		User u = users.get(req.get("uId"));
		String token = req.get("accessToken");
		return u == null || token.isEmpty() || !token.equals(u.accessToken) ? null : u;
	}

	/** The user whose uId and accessToken the request carries; otherwise status 401. */
	public synchronized User auth(StandInServer.Req req) {
		User u = viewer(req);
		if (u == null) {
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

	/** Puts the activity at the head of its city's list, giving it the next id when it has none. */
	public synchronized Activity addActivity(Activity a) {
		if (a.activityId == null) {
			a.activityId = String.valueOf(nextActivityId++);
		} else {
			nextActivityId = Math.max(nextActivityId, Integer.parseInt(a.activityId) + 1);
		}
		activities.computeIfAbsent(a.playCity, k -> new ArrayList<>()).add(0, a);
		return a;
	}

	public synchronized void addEvent(String uId, String eventCode) {
		events.add(new Event(uId, eventCode));
	}

	/** A feedback sent through feedback; uId is null when it came without a valid login. */
	public static class Feedback {
		public final String uId;
		public final String content;

		Feedback(String uId, String content) {
			this.uId = uId;
			this.content = content;
		}
	}

	/** A share reported through share: the shared item's id ("-1" for the app) and type. */
	public static class Share {
		public final String id;
		public final String type;

		Share(String id, String type) {
			this.id = id;
			this.type = type;
		}
	}

	public final List<Feedback> feedbacks = new ArrayList<>();
	public final List<Share> shares = new ArrayList<>();

	/** A comment on an activity; ActivityApi shows it as the app's ActionComment. */
	public static class ActComment {
		public String id;
		public String reviewerId;
		/** "yyyy-MM-dd HH:mm:ss". */
		public String date;
		public String content;
		/** http URLs of its pictures, at most 3. */
		public final List<String> pics = new ArrayList<>();
		/** uIds of the users it mentions (@). */
		public final List<String> ats = new ArrayList<>();
		/** uIds of the users who praised it. */
		public final Set<String> praisedBy = new HashSet<>();
	}

	// ---- Teams (issue 13, TeamApi) ----

	/** A team of players; members are the uIds that joined it, in order, the creator not among them. */
	public static class Team {
		public String teamId;
		public String teamName;
		public String teamSlogan = "";
		public String teamHeaderImg = "";
		public String creatorId;
		public final List<String> members = new ArrayList<>();
	}

	/** teamId -> team, in creation order. */
	public final Map<String, Team> teams = new LinkedHashMap<>();
	private int nextTeamId = 20001;

	public synchronized Team addTeam(Team t) {
		t.teamId = String.valueOf(nextTeamId++);
		teams.put(t.teamId, t);
		return t;
	}

	/** An invitation or request (the app's ApplyBean) from one user to another, pending until answered. */
	public static class Apply {
		/** 1 team invitation, 2 activity invitation, 3 friend request. */
		public int kind;
		public String from;
		public String to;
		/** The team's or the activity's id; the sender's uId for a friend request. */
		public String targetId;
		/** 0 pending, 1 accepted, 2 refused. */
		public int state;
	}

	/** Invitations and requests in the order they were made. */
	public final List<Apply> applies = new ArrayList<>();

	private int nextCommentId = 60001;

	/** The activity with this id, in any city, or null. */
	public synchronized Activity activity(String id) {
		for (List<Activity> city : activities.values()) {
			for (Activity a : city) {
				if (a.activityId.equals(id)) {

					return a;
				}
			}
		}
		return null;
	}

	// Friends, friend requests, chat, joke comments and positions (issue 11, SocialApi).

	/** A comment on a joke; a reply (comment type 1) only counts in its parent's replies. */
	public static class JokeComment {
		public String id;
		public String reviewerId;
		public String content;
		public final long time = System.currentTimeMillis();
		public final Set<String> likedBy = new HashSet<>();
		public final List<JokeComment> replies = new ArrayList<>();
	}

	/** A chat message from one user to another. */
	public static class ChatMessage {
		public final String from;
		public final String to;
		public final String text;
		public final long time = System.currentTimeMillis();

		public ChatMessage(String from, String to, String text) {
			this.from = from;
			this.to = to;
			this.text = text;
		}
	}

	/** uId -> the uIds of their friends; each friendship is held on both sides. */
	public final Map<String, Set<String>> friends = new HashMap<>();
	/** uId -> the uIds of those whose friend requests to them are unanswered, oldest first. */
	public final Map<String, Set<String>> friendRequests = new HashMap<>();
	/** Oldest first. */
	public final List<ChatMessage> chats = new ArrayList<>();
	/** uId -> the last position {latitude, longitude} the user reported. */
	public final Map<String, double[]> positions = new HashMap<>();
	private int nextJokeCommentId = 70001;

	public synchronized Set<String> friendsOf(String uId) {
		return friends.computeIfAbsent(uId, k -> new LinkedHashSet<>());
	}

	public synchronized Set<String> requestsTo(String uId) {
		return friendRequests.computeIfAbsent(uId, k -> new LinkedHashSet<>());
	}

	public synchronized void befriend(String a, String b) {
		friendsOf(a).add(b);
		friendsOf(b).add(a);
	}

	public synchronized Joke joke(String id) {
		return jokes.stream().filter(j -> j.id.equals(id)).findFirst().orElse(null);
	}

	/** The top-level comment with this id on any joke, or null. */
	public synchronized JokeComment jokeComment(String id) {
		for (Joke j : jokes) {
			for (JokeComment c : j.comments) {
				if (c.id.equals(id)) {
					return c;
				}
			}
		}
		return null;
	}

	/** Gives the comment the next id and puts it first among the activity's comments. */
	public synchronized ActComment addComment(Activity a, ActComment c) {
		c.id = String.valueOf(nextCommentId++);
		a.comments.add(0, c);
		return c;
	}

	/** Puts a new comment of the user at the head of the activity's comments. */
	public synchronized ActComment addComment(Activity a, User u, String content) {
		ActComment c = new ActComment();
		c.reviewerId = u.uId;
		c.date = java.time.LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		c.content = content;
		return addComment(a, c);
	}

	/** A new comment by reviewerId, with the next id. */
	public synchronized JokeComment newComment(String reviewerId, String content) {
		JokeComment c = new JokeComment();
		c.id = String.valueOf(nextJokeCommentId++);
		c.reviewerId = reviewerId;
		c.content = content;
		return c;
	}

	/** Points a user earned on a day: for a daily task (its taskId), or null for earlier earnings. */
	public static class Earning {
		public final String uId;
		public final String taskId;
		public final LocalDate day;
		public final int point;

		Earning(String uId, String taskId, LocalDate day, int point) {
			this.uId = uId;
			this.taskId = taskId;
			this.day = day;
			this.point = point;
		}
	}

	/** A gift a user got for points, as the shop log shows it. */
	public static class Exchange {
		public String id;
		public String uId;
		public String giftId;
		public String title;
		public String imgUrl;
		public int pay;
		/** "yyyy-MM-dd HH:mm". */
		public String time;
	}

	/** Every user's earnings, oldest first (ShopApi keeps them and each user's account). */
	public final List<Earning> earnings = new ArrayList<>();
	/** Newest first. */
	public final List<Exchange> exchanges = new ArrayList<>();
}
