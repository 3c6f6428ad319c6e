/*
 * Turns a Member into a contact list item. The constructor copies the member's fields, then
 * derives a pinyin full name and an upper-case index letter from the nickname. getItemForIndex
 * returns the pinyin name, getDisplayInfo returns the nickname, and getAlpha returns the index
 * letter. The letter is "#" whenever the pinyin text has no leading Latin letter.
 */
package com.zenratix.football.ui.bean;

import com.zenratix.football.widget.contact.ContactItemInterface;
import com.zenratix.football.widget.contact.pinyin.PinYin;

import java.io.Serializable;
import java.util.regex.Pattern;

public class FriendBean implements Serializable,ContactItemInterface{
	public String uId; // 用户Id
	public String nickName; // 用户名
	public String headerIcon;// 头像
	public boolean type;
	public int status; // 邀请状态
	public String indexLetter;
	public String fullName;
	
	@Override
	public String getItemForIndex() {
		return fullName;
	}
	
	@Override
	public String getDisplayInfo() {
		return nickName;
	}
	
	/**
	 * Calls PinYin.getPinYin twice on the same nickname, once for fullName and once for the index
	 * letter; a null member throws NullPointerException.
	 */
	public FriendBean(Member member){
		this.headerIcon = member.headerIcon;
		this.uId = member.uId;
		this.nickName = member.nickName;
		this.type = member.type;
		this.status = member.status;
		this.fullName = PinYin.getPinYin(member.nickName);
		this.indexLetter = getAlpha(PinYin.getPinYin(member.nickName));
	}
	
	/**
	 * Reads the first character of the trimmed string, so "  zhang" gives "Z" and "9a" gives "#";
	 * null or blank input also gives "#".
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		}

		if (str.trim().length() == 0) {
			return "#";
		}

		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断首字母是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	@Override
	public String getAlpha() {
		return indexLetter;
	}
}
