/*
 * Groups an inviting Member with a TeamBean and an ActionBean; it is not Serializable.
 */
package com.zenratix.football.ui.bean;

public class ApplyBean {
    public Member invite;
    public TeamBean team;
    public ActionBean action;
}
