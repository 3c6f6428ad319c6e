/*
 * Binds the "portal" response to a Portal bean with Gson.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.Portal;

public class PortalProtocol extends BaseProtocol<Portal> {

	@Override
	protected String getKey() {
		return "portal";
	}

	@Override
	protected Portal parseFromJson(String json) {
		Gson gson = new Gson();
		Portal portal = null;
		try {
			// An exception here is printed and swallowed, so the method returns null instead of a
			// Portal that carries status.
			portal = gson.fromJson(json, Portal.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return portal;
	}

}
