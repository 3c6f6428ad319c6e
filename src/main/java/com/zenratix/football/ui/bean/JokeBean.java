/*
 * Holds one joke post: id, title, image, content and the comment, share and praise counts as
 * strings, plus an int like value.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class JokeBean implements Serializable{
	private static final long serialVersionUID = -6214196020616696707L;
	public String id;
	public String title;
	public String showImg;
	public String commentNum;
	public String shareNum;
	public int like;
	public String content;
	public String praiseNum;
}
