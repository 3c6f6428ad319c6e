/*
 * Holds one chat message: its date, its text, an int type, and the sender's icon, name and id.
 */
package com.zenratix.football.ui.bean;

public class ChatMsgEntity {
	private static final String TAG = ChatMsgEntity.class.getSimpleName();

    public String date;
    public String text;
    public int type;
    public String icon;
    public String name;
    public String uId;
}
