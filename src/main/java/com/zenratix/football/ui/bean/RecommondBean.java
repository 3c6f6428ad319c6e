/*
 * Describes one recommended entry by id, from, icon and name, all held as strings.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class RecommondBean implements Serializable{
	private static final long serialVersionUID = -6360058673364870805L;
	public String id;
	public String from;
	public String icon;
	public String name;
}
