package com.zenratix.football.server;

// Stand-in for the app's backend, which can't be had here: the points shop endpoints (gifts,
// commodity, exchange, shoplog, editShipping, myAccount, dailyTask) and the points the daily tasks
// pay for the app's own calls.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenratix.football.server.StandInServer.ApiError;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopApi {
	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	/** The months myAccount charts, this one included. */
	private static final int MONTHS = 6;

	private ShopApi() {
	}

	static void register(StandInServer server) {
		Store store = server.store();
		// The seed's accounts: points earned per month (oldest first, ending with this month) and the
		// delivery address, by phone.
		for (JsonElement e : store.seed("accounts")) {
			JsonObject o = e.getAsJsonObject();
			User u = store.userByPhone(o.get("phone").getAsString());
			JsonArray earned = o.getAsJsonArray("earned");
			for (int i = 0; i < earned.size(); i++) {
				LocalDate month = LocalDate.now().withDayOfMonth(1).minusMonths(earned.size() - 1 - i);
				earn(store, u, null, month, earned.get(i).getAsInt());
			}
			u.recName = text(o, "recName");
			u.recPhone = text(o, "recPhone");
			u.recZipCode = text(o, "recZipCode");
			u.recAddress = text(o, "recAddress");
		}

		server.on("gifts", (req, out) -> {
			List<Map<String, Object>> gifts = new ArrayList<>();
			for (Store.Gift g : req.page(store.gifts)) {
				Map<String, Object> b = new LinkedHashMap<>();
				b.put("id", g.id);
				b.put("imgUrl", g.imgUrl);
				b.put("title", g.title);
				b.put("pay", String.valueOf(g.pay));
				b.put("num", String.valueOf(g.num));
				b.put("giftStatus", g.giftStatus);
				gifts.add(b);
			}
			out.put("banners", store.seed("giftBanners"));
			// A page without gifts leaves the list out, as the app's load allows.
			if (!gifts.isEmpty()) {
				out.put("gifts", gifts);
			}
		});

		server.on("commodity", (req, out) -> {
			Store.Gift g = gift(store, req.get("id"));
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("id", g.id);
			c.put("title", g.title);
			c.put("needPay", String.valueOf(g.pay));
			c.put("surplusNum", String.valueOf(g.num));
			c.put("giftStatus", g.giftStatus);
			c.put("converTime", g.converTime);
			c.put("detail", g.detail);
			c.put("convertDes", g.convertDes);
			c.put("imgUrls", g.imgUrls);
			out.put("commodity", c);
		});

		server.on("exchange", (req, out) -> {
			User u = store.auth(req);
			Store.Gift g = gift(store, req.get("cId"));
			int account = Integer.parseInt(u.account);
			if (g.giftStatus != 1) {
				throw new ApiError(400, "商品已下架");
			}
			if (g.num <= 0) {
				throw new ApiError(400, "已兑换完毕");
			}
			if (account < g.pay) {
				throw new ApiError(400, "你的积分不足");
			}
			if (u.recName.isEmpty() || u.recPhone.isEmpty() || u.recAddress.isEmpty()) {
				throw new ApiError(400, "请先填写收货地址");
			}
			u.account = String.valueOf(account - g.pay);
			g.num--;
			Store.Exchange x = new Store.Exchange();
			x.id = String.valueOf(store.exchanges.size() + 1);
			x.uId = u.uId;
			x.giftId = g.id;
			x.title = g.title;
			x.imgUrl = g.imgUrl;
			x.pay = g.pay;
			x.time = LocalDateTime.now().format(MINUTE);
			store.exchanges.add(0, x);
			out.put("info", "申请兑换成功");
		});

		server.on("shoplog", (req, out) -> {
			User u = store.auth(req);
			List<Store.Exchange> mine = new ArrayList<>();
			for (Store.Exchange x : store.exchanges) {
				if (x.uId.equals(u.uId)) {
					mine.add(x);
				}
			}
			List<Map<String, Object>> logs = new ArrayList<>();
			for (Store.Exchange x : req.page(mine)) {
				Map<String, Object> b = new LinkedHashMap<>();
				b.put("id", x.id);
				b.put("imgUrl", x.imgUrl);
				b.put("title", x.title);
				b.put("pay", String.valueOf(x.pay));
				b.put("time", x.time);
				logs.add(b);
			}
			out.put("shopLogs", logs);
		});

		server.on("editShipping", (req, out) -> {
			User u = store.auth(req);
			String[] fields = {"name", "phone", "zipCode", "address"};
			String[] missing = {"请输入收货人姓名", "请输入收货人电话", "请输入邮政编码", "请输入收货地址"};
			for (int i = 0; i < fields.length; i++) {
				if (req.get(fields[i]).trim().isEmpty()) {
					throw new ApiError(400, missing[i]);
				}
			}
			u.recName = req.get("name").trim();
			u.recPhone = req.get("phone").trim();
			u.recZipCode = req.get("zipCode").trim();
			u.recAddress = req.get("address").trim();
			out.put("info", "保存成功");
		});

		server.on("myAccount", (req, out) -> {
			User u = store.auth(req);
			List<Map<String, Object>> historys = new ArrayList<>();
			YearMonth now = YearMonth.now();
			for (int i = MONTHS - 1; i >= 0; i--) {
				YearMonth month = now.minusMonths(i);
				int point = 0;
				for (Store.Earning e : store.earnings) {
					if (e.uId.equals(u.uId) && YearMonth.from(e.day).equals(month)) {
						point += e.point;
					}
				}
				Map<String, Object> h = new LinkedHashMap<>();
				h.put("month", month.getMonthValue());
				h.put("point", point);
				historys.add(h);
			}
			out.put("account", Integer.parseInt(u.account));
			out.put("historys", historys);
		});

		server.on("dailyTask", (req, out) -> {
			User u = store.auth(req);
			List<Map<String, Object>> tasks = new ArrayList<>();
			for (JsonElement e : store.seed("dailyTasks")) {
				JsonObject t = e.getAsJsonObject();
				Map<String, Object> b = new LinkedHashMap<>();
				b.put("taskId", t.get("taskId").getAsString());
				b.put("complete", doneToday(store, u, t.get("taskId").getAsString()) ? "1" : "0");
				b.put("taskName", t.get("taskName").getAsString());
				b.put("icon", text(t, "icon"));
				b.put("taskPoint", t.get("taskPoint").getAsString());
				tasks.add(b);
			}
			out.put("dailyTasks", tasks);
		});
	}

	/**
	 * After a call that succeeded: each daily task whose actions (seed: "endpoint" or
	 * "endpoint?param=value") name this call is done today by the caller, and pays its points the
	 * first time a day. Calls without a valid login count for nobody.
	 */
	static void afterCall(Store store, StandInServer.Req req, Map<String, Object> out) {
		User u = store.viewer(req);
		if (u == null || !Integer.valueOf(200).equals(out.get("status"))) {
			return;
		}
		for (JsonElement e : store.seed("dailyTasks")) {
			JsonObject t = e.getAsJsonObject();
			String taskId = t.get("taskId").getAsString();
			if (!t.has("actions") || doneToday(store, u, taskId)) {
				continue;
			}
			for (JsonElement a : t.getAsJsonArray("actions")) {
				String[] action = a.getAsString().split("[?=]");
				if (action[0].equals(req.key) && (action.length < 3 || req.get(action[1]).equals(action[2]))) {
					earn(store, u, taskId, LocalDate.now(), t.get("taskPoint").getAsInt());
					break;
				}
			}
		}
	}

	private static boolean doneToday(Store store, User u, String taskId) {
		for (Store.Earning e : store.earnings) {
			if (e.uId.equals(u.uId) && taskId.equals(e.taskId) && e.day.equals(LocalDate.now())) {
				return true;
			}
		}
		return false;
	}

	private static void earn(Store store, User u, String taskId, LocalDate day, int point) {
		store.earnings.add(new Store.Earning(u.uId, taskId, day, point));
		u.account = String.valueOf(Integer.parseInt(u.account) + point);
	}

	private static Store.Gift gift(Store store, String id) {
		for (Store.Gift g : store.gifts) {
			if (g.id.equals(id)) {
				return g;
			}
		}
		throw new ApiError(404, "礼品不存在");
	}

	private static String text(JsonObject o, String name) {
		return o.has(name) ? o.get(name).getAsString() : "";
	}
}
