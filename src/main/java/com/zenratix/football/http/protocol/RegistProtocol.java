package com.zenratix.football.http.protocol;

import com.google.gson.Gson;
import com.zenratix.football.ui.bean.UserBean;

/**
 * 注册
 */
public class RegistProtocol extends BaseProtocol<UserBean>{
	@Override
	protected String getKey() {
		// The key selects the registration request in the base protocol.
		return "regist";
	}

	@Override
	protected UserBean parseFromJson(String json) {
		// A failed parse is swallowed and yields null; nothing here reports it beyond the stack
		// trace.
		Gson gson= new Gson();
		UserBean userBean = null;
		try{
			userBean = gson.fromJson(json, UserBean.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		return userBean;
	}
}
