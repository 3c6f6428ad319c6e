/*
 * Describes one task by id, name and icon; even complete and taskPoint are strings, not numbers.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class TaskBean implements Serializable{
	public String taskId;
	public String complete;
	public String taskName;
	public String icon;
	public String taskPoint;
}
