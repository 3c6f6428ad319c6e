/*
 * Groups search results into three lists of users, teams and actions, with an info text and a
 * status code.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;
import java.util.List;

public class SearchBeans implements Serializable {
	public String info;
	public int status;
	public List<SearchUser> users;
	public List<SearchTeams> teams;
	public List<SearchAction> actions;
}
