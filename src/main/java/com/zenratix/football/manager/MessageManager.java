package com.zenratix.football.manager;

import android.content.Context;

import com.zenratix.football.util.SharedPreferencesUtils;

/**
 * 站内信息
 */
public class MessageManager {

	/***
	 * 获取
	 * @param type 获取那一种类型的消息
	 * @param context
	 * @return 
	 */
	public static int getMessageNumber(int type,Context context) {
		return SharedPreferencesUtils.getInt(context, "message_" + type, 0);
	}
	public static int getAllMessageNum(Context context){
		// The bare "message_" key holds the total across all types, kept beside the per-type keys.
		return SharedPreferencesUtils.getInt(context, "message_", 0);

	}

	public static void addMessage(int type, Context context) {
		// Both the type count and the total go up together, so the total stays the sum of the type
		// counts.
		int num =  SharedPreferencesUtils.getInt(context, "message_" + type, 0);
		SharedPreferencesUtils.setInt(context, "message_" + type, ++num);
		int allNum = SharedPreferencesUtils.getInt(context, "message_", 0);
		SharedPreferencesUtils.setInt(context, "message_", ++allNum);
	}

	public static void removeMessage(int type, Context context) {
		int num =  SharedPreferencesUtils.getInt(context, "message_" + type, 0);
		// Each count stops at zero, so removing from an empty type leaves 0, not -1.
		SharedPreferencesUtils.setInt(context, "message_" + type, (num > 0? --num : num));
		int allNum = SharedPreferencesUtils.getInt(context, "message_", 0);
		SharedPreferencesUtils.setInt(context, "message_", (allNum > 0? --allNum : allNum));
	}

	public static void removeAllMessage(int type, Context context) {
		// The type count is read before it is cleared, so the total drops by exactly that much.
		// For example, a total of 5 with 2 of this type leaves 3.
		int num =  getMessageNumber(type,context);
		int allNum = SharedPreferencesUtils.getInt(context, "message_", 0);
		SharedPreferencesUtils.setInt(context, "message_", allNum - num);
		SharedPreferencesUtils.setInt(context, "message_" + type, 0);
	}
}
