/*
 * Describes one team by id, name, header image and slogan, with its Member list and its own info
 * and status fields.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;
import java.util.List;

public class TeamBean implements Serializable{
	private static final long serialVersionUID = 3477047208231334334L;
	public String info;
	public int status;
	public String teamId;
	public String teamName;
	public String teamHeaderImg;
	public String teamSlogan;
	public List<Member> members;
}
