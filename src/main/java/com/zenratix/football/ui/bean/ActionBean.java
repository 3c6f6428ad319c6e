/*
 * Describes one activity as public fields: ids, theme, issuer details, place, time, cost and
 * notice, plus the list of members who joined and its comment list.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;
import java.util.List;

public class ActionBean implements Serializable {
	public static final long serialVersionUID = 3037940614784959213L;
    public String activityId;
    public String pId;
	public int type;
	public String activityTheme;
	public String issuerIcon;
	public String detail;

	public String headerIcon;//头像

	/**
	 * Latitude and longitude are held as strings, so any code that needs numbers must parse them.
	 */
	public String latitude;
	public String longitude;
	public String activityType;//球赛类型
	public String playTime;
	public String playArea;

	public String cost;
	public String cutoffTime;
	public String notice;
	/**
	 * Both the planned head count and the joined count are strings, not ints.
	 */
	public String peopleNumber;
	public String hadNumber;//已参见人数
	public int issuerSex;
	
	public String showImg;
	public String issuerAge;
	public String issuerId;
	
	public String condition;
	public List<Member> hadPeoples;
	public List<ActionComment> comments;
	
	/**
	 * actionStatus, joinType and collectionType are plain ints that stay zero unless set.
	 */
	public int actionStatus;
	public int joinType;

    public int collectionType;
}
