/*
 * Carries a list of ApplyBean entries together with an info text and a status code.
 */
package com.zenratix.football.ui.bean;

import java.util.List;

public class Applys {
    public String info;
    public int status;
    public List<ApplyBean> applys;
}
