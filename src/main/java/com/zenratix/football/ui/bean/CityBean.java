/*
 * Pairs a city name with its code, both held as strings.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class CityBean implements Serializable {
	private static final long serialVersionUID = 1843990790948447437L;
	public String name;
	public String code;
}
