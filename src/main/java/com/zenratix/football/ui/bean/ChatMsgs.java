/*
 * Holds a list of ChatMsgEntity messages with an info text and a status code.
 */
package com.zenratix.football.ui.bean;

import java.util.List;

public class ChatMsgs {
	public String info;
    public int status;
    public List<ChatMsgEntity> chatMsgs;
}
