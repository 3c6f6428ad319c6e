package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.ShopLogs;

public class ShoplogProtocol extends BaseProtocol<ShopLogs>{

	@Override
	protected String getKey() {
		// The key selects the shop log request.
		return "shoplog";
	}

	@Override
	protected ShopLogs parseFromJson(String json) {
		Gson gson = new Gson();
		ShopLogs shopLogs = null;
		try {
			shopLogs = gson.fromJson(json, ShopLogs.class);
		} catch (Exception e) {
			// A parse failure is only printed; callers receive null and must check it.
			e.printStackTrace();
		}
		return shopLogs;
	}

}
