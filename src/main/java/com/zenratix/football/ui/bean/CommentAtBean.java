/*
 * Pairs a user id with a user name, as one entry of ActionComment.commentAts.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class CommentAtBean implements Serializable{
	private static final long serialVersionUID = 5639506395168542423L;
	public String userId;
	public String userName;
}
