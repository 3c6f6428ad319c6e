/*
 * Holds one user's profile fields, access token, account, friend and validate marks and invitation
 * code, plus four rec fields for a delivery address.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class UserInfo implements Serializable{
	private static final long serialVersionUID = -1515916245134575731L;
	public String uId;
	public String nickName;
	public String headerImg;
	public String phone;
	/**
	 * age and birthday are separate strings, and nothing in this class keeps the two in step.
	 */
	public String age;
	public String birthday;
	public int sex;
	public String shirtNO;
	public String rank;// 排名
	public String profile;
	public String goodAt;// 擅长位置
	public String favStar;
	public String userCode;
	public String accessToken;
	/**
	 * label is a plain array and stays null until it is set.
	 */
	public String[] label;
	public int isFriend;
	public int validate;
	public String address;
	public String account;
	public int cNum;
	public String invitationCode;

	//领取实物奖品后的收件地址
	public String recName;
	public String recPhone;
	public String recAddress;
	public String recZipCode;
}
