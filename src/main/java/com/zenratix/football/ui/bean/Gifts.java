/*
 * Holds two lists, GiftBanner banners and GiftBean gifts, plus an info text and a status code.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;
import java.util.List;

public class Gifts implements Serializable{
	private static final long serialVersionUID = 715742948425372338L;
	public String info;
	public int status;
	public List<GiftBanner> banners;
	public List<GiftBean> gifts;
}
