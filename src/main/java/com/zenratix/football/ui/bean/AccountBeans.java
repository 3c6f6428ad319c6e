/*
 * Holds an account total, an info text and a status code, plus a list of monthly point history
 * entries.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;
import java.util.List;

public class AccountBeans implements Serializable{
	private static final long serialVersionUID = 2643808863674506762L;
	public int account;
	public String info;
	public int status;
	public List<AccountHistoryBean> historys;
}
