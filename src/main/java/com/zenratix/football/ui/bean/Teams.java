/*
 * Splits TeamBean entries into joinTeams and createdTeams lists, next to an info text and a status
 * code.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;
import java.util.List;

public class Teams implements Serializable {
	private static final long serialVersionUID = -687982354852890480L;
	public String info;
    public int status;
    public List<TeamBean> joinTeams;
    public List<TeamBean> createdTeams;

}
