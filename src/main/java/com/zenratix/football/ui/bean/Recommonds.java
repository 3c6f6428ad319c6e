/*
 * Holds RecommondBean entries under the field name recommends, beside an info text and a status
 * code.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;
import java.util.List;

public class Recommonds implements Serializable{
	private static final long serialVersionUID = 328733031409282299L;
	public String info;
	public int status;
	public List<RecommondBean> recommends;
}
