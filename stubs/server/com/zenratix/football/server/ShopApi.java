package com.zenratix.football.server;

// Stand-in for the app's backend, which can't be had here: the points shop endpoints (gifts).

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopApi {

	private ShopApi() {
	}

	static void register(StandInServer server) {
		Store store = server.store();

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
			out.put("gifts", gifts);
		});
	}
}
