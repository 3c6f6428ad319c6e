/*
 * Combines an array of notice strings, a BannerBean list and an ActionBean list with an info text
 * and a status code.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;
import java.util.List;

public class Portal implements Serializable{
	private static final long serialVersionUID = 888097203220180022L;
	public String info;
	public int status;
	public String[] notices;
	public List<BannerBean> banners;
    public List<ActionBean> actions;
}
