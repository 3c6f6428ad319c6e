/*
 * Holds a recipient's name, phone, address and zip code, all as strings.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class GiftAddress implements Serializable{
	private static final long serialVersionUID = 4319678747128048699L;
	public String name;
	public String phone;
	public String address;
	public String zipCode;
}
