/*
 * Describes one user as id, nickname and icon strings, a boolean type and an int status;
 * FriendBean copies all five.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class Member implements Serializable {
	private static final long serialVersionUID = -2771444512229755609L;
	public String uId; // 用户Id
	public String nickName; // 用户名
	public String headerIcon;// 头像
	public boolean type;
	public int status; // 邀请状态
}
