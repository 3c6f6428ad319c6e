package com.zenratix.football.ui.bean;

import java.io.Serializable;

/**
 * A system message kept on the phone: title, HTML content, time text and whether it was read
 * (0 not yet).
 */
public class WarnBean implements Serializable {
	/**
	 * A fixed id keeps stored objects readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 4206785532815468413L;
	public String title;
	public String content;
	public String time;
	public int read;
}
