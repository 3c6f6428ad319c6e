/*
 * Describes one banner with a type, an image, an activity id, a url and a title, all as strings.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class BannerBean implements Serializable {
	public static final long serialVersionUID = -232952552357551893L;
	public String type;
	public String showImg;
	public String activityId;
	public String url;
	
    public String title;    
}
