/*
 * Pairs a month number with a point value; both are ints and default to zero when unset.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class AccountHistoryBean implements Serializable{
	private static final long serialVersionUID = -4011703545612939160L;
	public int month;
	public int point;
}
