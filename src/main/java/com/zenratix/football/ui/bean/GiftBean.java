/*
 * Describes one gift: id, image url, title, price and count as strings, with an int status.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class GiftBean implements Serializable{
	private static final long serialVersionUID = -8958684843456596791L;
	public String id;
	public String imgUrl;
	public String title;
	public String pay;
	public String num;
	public int giftStatus;
}
