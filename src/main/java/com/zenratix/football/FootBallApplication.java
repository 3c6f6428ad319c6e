package com.zenratix.football;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenratix.football.ui.bean.CityBean;
import com.zenratix.football.ui.bean.UserInfo;
import com.zenratix.football.util.SharedPreferencesUtils;

/**
 * The app: the logged-in user, the chosen city and the flags that screens share.
 */
public class FootBallApplication extends Application {

	/** The logged-in user, null when logged out. */
	public static UserInfo user;
	/** The other side of a pushed chat message. */
	public static UserInfo tUser;
	/** The chosen city; never null. */
	public static CityBean city;
	/** Set when a screen has changed data that other screens show. */
	public static boolean needRefresh;
	/** Set when a screen is opened from a pushed message, with the message's type. */
	public static boolean fromPush;
	public static int msgType;
	/** The last located position. */
	public static String lat, lng;
	/** The application's context, for code that has none of its own (DBHelper). */
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		Gson gson = new Gson();
		String login = SharedPreferencesUtils.getString(this, "login", "");
		user = TextUtils.isEmpty(login) ? null : gson.fromJson(login, UserInfo.class);
		String cityJson = SharedPreferencesUtils.getString(this, "city", "");
		if (TextUtils.isEmpty(cityJson)) {
			city = new CityBean();
			city.name = "北京";
			city.code = "131";
		} else {
			city = gson.fromJson(cityJson, CityBean.class);
		}
	}

	public static boolean isLogin() {
		return user != null;
	}

	/** Keeps the user as the logged-in one, across starts. */
	public void savelogin(UserInfo u) {
		user = u;
		SharedPreferencesUtils.saveString(this, "login", new Gson().toJson(u));
	}

	public void logout() {
		user = null;
		SharedPreferencesUtils.saveString(this, "login", "");
	}
}
