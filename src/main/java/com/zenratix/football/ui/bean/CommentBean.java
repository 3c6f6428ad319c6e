/*
 * Holds one comment: reviewer name and id, icon, id, content and date as strings, and like count,
 * own like type and comment count as ints.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class CommentBean implements Serializable{
	private static final long serialVersionUID = -3608660227036065253L;
	public String reviewer;
	public String reviewerId;
	public String icon;
	public String id;
	public String content;
	public String date;
	public int likeNum;
	public int myLikeType;
	public int commentNum;
}
