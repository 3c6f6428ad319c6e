/*
 * Describes one item: id, title, remaining count, price, time and text fields are strings,
 * giftStatus is an int, and imgUrls lists image URLs.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;
import java.util.List;

public class CommodityBean implements Serializable{
	private static final long serialVersionUID = 7862862387706271676L;
	public String id;
	public String title;
	public String surplusNum;
	public int giftStatus;
	public String needPay;
	public String converTime;
	public String convertDes;
	public String detail;
	public List<String> imgUrls;
}
