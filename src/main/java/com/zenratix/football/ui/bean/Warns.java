/*
 * Holds a list of WarnBean entries along with an info text and a status code.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;
import java.util.List;

public class Warns implements Serializable{
	private static final long serialVersionUID = -2434748898105388398L;
	
	public String info;
	public int status;
	public List<WarnBean> warns;
}
