/*
 * Holds a list of ShopLogBean entries along with an info text and a status code.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;
import java.util.List;

public class ShopLogs implements Serializable{
	private static final long serialVersionUID = 8213826372432369412L;
	public String info;
	public int status;
	public List<ShopLogBean> shopLogs;
}
