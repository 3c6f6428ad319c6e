/*
 * Describes one shop log entry: id, image url, title, price and time, all as strings.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class ShopLogBean implements Serializable{
	private static final long serialVersionUID = -5678285006051125330L;
	public String id;
	public String imgUrl;
	public String title;
	public String pay;
	public String time; 
}
