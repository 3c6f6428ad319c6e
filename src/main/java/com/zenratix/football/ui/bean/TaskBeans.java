/*
 * Holds TaskBean entries in the dailyTasks list, beside an info text and a status code.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;
import java.util.List;

public class TaskBeans implements Serializable{
	private static final long serialVersionUID = -6339038007684193214L;
	public String info;
	public int status;
	public List<TaskBean> dailyTasks;
}
