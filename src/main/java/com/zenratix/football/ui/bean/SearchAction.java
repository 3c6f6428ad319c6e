/*
 * Holds a shorter view of an activity: its id, theme, type, time and area, and the issuer's icon,
 * sex and age.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class SearchAction implements Serializable{
	public String activityId;
	public String activityTheme;
	public String activityType;
	public String playTime;
	public String playArea;
	public String issuerIcon;
	public int issuerSex;
	public String issuerAge;
}
