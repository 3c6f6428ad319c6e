package com.zenratix.football;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.zenratix.football.db.DBHelper;
import com.zenratix.football.manager.MessageManager;
import com.zenratix.football.ui.activity.ApplyActivity;
import com.zenratix.football.ui.activity.ChatActivity;
import com.zenratix.football.ui.activity.WarnActivity;
import com.zenratix.football.ui.bean.CityBean;
import com.zenratix.football.ui.bean.UserInfo;
import com.zenratix.football.ui.bean.WarnBean;
import com.zenratix.football.util.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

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
		// Set first, so that DBHelper.getSingleton(), which push handlers call, finds a context.
		context = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		Gson gson = new Gson();
		String login = SharedPreferencesUtils.getString(this, "login", "");
		// An empty "login" value means logged out, which is why logout() writes "" and not JSON.
		user = TextUtils.isEmpty(login) ? null : gson.fromJson(login, UserInfo.class);
		String cityJson = SharedPreferencesUtils.getString(this, "city", "");
		// With no saved city a fixed default is used, so city is never null after onCreate.
		if (TextUtils.isEmpty(cityJson)) {
			city = new CityBean();
			city.name = "北京";
			city.code = "131";
		} else {
			city = gson.fromJson(cityJson, CityBean.class);
		}
		takePushes();
	}

	/**
	 * Takes the messages the push service delivers. A message's extra "type" says what it is: 1 a
	 * team invitation, 2 an activity invitation, 3 a friend request (ApplyActivity's types), 4 a
	 * system message (title and HTML text), 5 a chat message from extra uId, nickName, headerImg.
	 */
	private void takePushes() {
		PushAgent push = PushAgent.getInstance(this);
		push.setMessageHandler(new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(Context context, UMessage msg) {
				int type = pushType(msg);
				if (type == 4) {
					WarnBean warn = new WarnBean();
					warn.title = msg.title;
					warn.content = msg.text;
					// The time is kept as text in this form to the minute; find() hands it back
					// unchanged.
					warn.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
					DBHelper.getSingleton().insert(warn);
					// The message is counted only after its row is stored.
					MessageManager.addMessage(4, context);
				} else if (type >= 1 && type <= 3) {
					// MessageManager's kinds: 1 team, 0 activity, 3 friend.
					MessageManager.addMessage(type == 2 ? 0 : type, context);
				}
			}
		});
		push.setNotificationClickHandler(new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				int type = pushType(msg);
				// Type 0 (missing or unknown) opens no screen, so such a click does nothing.
				Class<?> screen = type == 4 ? WarnActivity.class : type == 5 ? ChatActivity.class
						: type >= 1 && type <= 3 ? ApplyActivity.class : null;
				if (screen == null) {
					return;
				}
				if (type == 5) {
					// A new tUser each time, filled from this message's extras; a missing extra
					// leaves that field null.
					tUser = new UserInfo();
					tUser.uId = msg.extra.get("uId");
					tUser.nickName = msg.extra.get("nickName");
					tUser.headerImg = msg.extra.get("headerImg");
				}
				// Both flags are set before startActivity, so they are in place when the screen is
				// created.
				fromPush = true;
				msgType = type;
				// NEW_TASK is required because the handler's context need not be an activity.
				startActivity(new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
	}

	private static int pushType(UMessage msg) {
		String type = msg.extra.get("type");
		// Only a single digit 1 to 5 counts; null, "0", "12" or "a" give 0. The pattern also means
		// parseInt can't throw.
		return type != null && type.matches("[1-5]") ? Integer.parseInt(type) : 0;
	}

	public static boolean isLogin() {
		return user != null;
	}

	/** Keeps the user as the logged-in one, across starts. */
	public void savelogin(UserInfo u) {
		user = u;
		// Saved as JSON, which onCreate reads back on the next start.
		SharedPreferencesUtils.saveString(this, "login", new Gson().toJson(u));
	}

	public void logout() {
		user = null;
		SharedPreferencesUtils.saveString(this, "login", "");
	}
}
