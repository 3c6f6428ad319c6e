/*
 * Holds a list of CityBean entries under the field name cities, along with an info text and a
 * status code.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;
import java.util.List;

public class Citys implements Serializable {
	public static final long serialVersionUID = 3037940614784959213L;

	public String info;
    public int status;
    public List<CityBean> cities;
}
