/*
 * Binds the "personinfo" response to a UserBean with Gson.
 */
package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.UserBean;

public class PersonInfoProtocol extends BaseProtocol<UserBean> {

	@Override
	protected String getKey() {
		return "personinfo";
	}

	@Override
	protected UserBean parseFromJson(String json) {
		Gson gson = new Gson();
		UserBean bean = null;
		try {
			// Any failure is printed and swallowed, returning null rather than the fallback bean
			// that the login parser builds.
			bean = gson.fromJson(json, UserBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

}
