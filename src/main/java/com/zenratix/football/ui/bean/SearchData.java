/*
 * Holds one search row: an int type, one slot each for an action, a team and a user, and isFirst
 * and isEnd flags.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class SearchData implements Serializable{
	public int type;
	
	public SearchAction action;
	public SearchTeams team;
	public SearchUser user;
	
	public boolean isFirst;
	public boolean isEnd;

}
