/*
 * Describes one gift banner with a type, a gift id, an image, a title and a url, all as strings.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class GiftBanner implements Serializable{
	private static final long serialVersionUID = 4334490013018730185L;
	public String type;
	public String giftId;
	public String showImg;
	public String title;
	public String url;
}
