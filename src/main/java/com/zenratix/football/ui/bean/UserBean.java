/*
 * Wraps one UserInfo in the user field beside an info text and a status code.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class UserBean implements Serializable{
	private static final long serialVersionUID = -7313572785078524814L;
	public String info;
	public int status;
	public UserInfo user;
}
