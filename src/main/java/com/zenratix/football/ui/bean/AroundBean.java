/*
 * Describes one nearby user: name, icon, sex as an int, age and range as strings, and an id.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class AroundBean implements Serializable{
	private static final long serialVersionUID = -5826337876197802053L;
	public String name;
	public String icon;
	public int sex;
	public String age;
	public String range;
	public String id;
}
