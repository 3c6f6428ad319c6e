/*
 * Holds two FavTeamBean lists, teams and favTeams, with an info text; here status is a String, not
 * an int.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;
import java.util.List;

public class FavTeams implements Serializable{
	private static final long serialVersionUID = 4047850536251234884L;
	public String info;
	public String status;
	public List<FavTeamBean> teams;
	public List<FavTeamBean> favTeams;
	
}
