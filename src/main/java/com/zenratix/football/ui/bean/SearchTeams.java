/*
 * Describes one team result by its id, name, header image and slogan.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class SearchTeams implements Serializable{
	public String teamId;
	public String teamName;
	public String teamHeaderImg;
	public String teamSlogan;
}
