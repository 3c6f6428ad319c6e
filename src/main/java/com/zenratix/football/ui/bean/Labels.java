/*
 * Carries a string array of labels beside an info text and a status code.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class Labels implements Serializable{
	private static final long serialVersionUID = 7226480261375069680L;
	public String info;
	public int status;
	public String[] labels;
}
