/*
 * Shows a failure toast with the server message. If that message contains the re-login phrase, it
 * also opens LoginActivity.
 */
package com.zenratix.football.util;

import android.content.Intent;

import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.LoginActivity;

public class ExceptionUtil {

	/**
	 * 处理异常，若提示需要重新登录则转入到登录界面
	 * @param status
	 * @param info
	 */
	public static void dealException(BaseActivity mActivity, int status,
			String info) {
		mActivity.showToast(false, info);
		// lastIndexOf != -1 just tests whether the phrase occurs anywhere in info, so info must be
		// non-null.
		if (info.lastIndexOf("请重新登录") != -1) {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			mActivity.startActivity(intent);
		}
	}
}
