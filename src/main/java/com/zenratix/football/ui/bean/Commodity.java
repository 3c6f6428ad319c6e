/*
 * Wraps a single CommodityBean in the commodity field next to an info text and a status code.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class Commodity implements Serializable{
	private static final long serialVersionUID = -8015028872829063639L;
	public String info;
	public int status;
	public CommodityBean commodity;
}
