/*
 * Wraps one ActionBean in the activity field beside an info text and a status code.
 */
package com.zenratix.football.ui.bean;

import java.io.Serializable;

public class Actions implements Serializable{
    public static final long serialVersionUID = 3037940614784959213L;
    public String info;
    public int status;
    public ActionBean activity;

}
