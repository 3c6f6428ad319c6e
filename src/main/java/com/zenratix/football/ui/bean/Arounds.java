/*
 * Holds a list of AroundBean entries together with an info text and a status code.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;
import java.util.List;

public class Arounds implements Serializable {
	private static final long serialVersionUID = 147554304581031477L;
	public String info;
    public int status;
    public List<AroundBean> arounds;
}
