/*
 * Holds a list of JokeBean entries along with an info text and a status code.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;
import java.util.List;

public class Jokes implements Serializable{
	private static final long serialVersionUID = 7226480261375069680L;
	public String info;
	public int status;
	public List<JokeBean> jokes;
}
