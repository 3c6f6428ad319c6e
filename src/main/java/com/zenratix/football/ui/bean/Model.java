/*
 * Holds only an info text and an int status, and is not Serializable.
 */
package com.zenratix.football.ui.bean;

public class Model {
    public String info;
    public int status;
}
