/*
 * Describes one user result by its id, icon, nickname and profile text.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class SearchUser implements Serializable{
	public String id;
	public String icon;
	public String nickName;
	public String profile;
}
