/*
 * Holds a list of CommentBean entries along with an info text and a status code.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable{
	private static final long serialVersionUID = 4171620788924939259L;
	public String info;
	public int status;
	public List<CommentBean> comments;
}
