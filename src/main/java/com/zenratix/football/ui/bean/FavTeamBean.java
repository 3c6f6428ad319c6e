/*
 * Describes one team choice by id, name, badge and an int selection mark.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class FavTeamBean implements Serializable {
	private static final long serialVersionUID = 4309742505436708325L;
	public String id;
	public String teamName;
	public String teamBadge;
	public int selceted;

	/**
	 * Fills all four fields from its arguments; name goes to teamName and icon goes to teamBadge.
	 */
	public FavTeamBean(String id, String name, String icon, int selceted) {
		super();
		this.id = id;
		this.teamName = name;
		this.teamBadge = icon;
		this.selceted = selceted;
	}
	
	/**
	 * Leaves every field at its default: null strings and a selceted value of zero.
	 */
	public FavTeamBean(){
		
	}

}
