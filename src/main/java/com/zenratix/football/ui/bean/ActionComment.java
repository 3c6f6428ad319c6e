/*
 * Holds one comment on an activity: reviewer and reply ids and names, text, date, image list, like
 * data and the users it mentions.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;
import java.util.List;

public class ActionComment implements Serializable{
	private static final long serialVersionUID = -6898288372814429332L;
	public String id;
	public String reviewer;//评论者
	public String reviewerId;
	public String date;
	public String content;
	public String icon;
	
	/**
	 * pics is a plain array and stays null until it is set.
	 */
	public String[] pics;
	
	public String replyer;//回复者
	public String replyId;
	/**
	 * likeNum is a string, while like is an int.
	 */
	public String likeNum;
	public int like;
	public String myLikeType;
	
	public List<CommentAtBean> commentAts;
}
