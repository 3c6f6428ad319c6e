// Stand-in for Umeng's com.umeng.message.PushAgent: one agent per application that keeps whether push
// is on and hands the app what the push service would: a message that arrived (deliver) and a tap on
// its notification (tap). A run gives it the message, as the service would.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {
    private static PushAgent instance;
    private boolean enabled = true;
    private Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        // A new application (a new process; each Robolectric test has one) gets a new agent.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void disable() {
        enabled = false;
    }

    public void enable() {
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** The service delivers a message to the app; nothing arrives while push is off. */
    public void deliver(UMessage msg) {
        if (enabled && messageHandler != null) {
            messageHandler.dealWithCustomMessage(context, msg);
        }
    }

    /** The user taps the notification of a delivered message. */
    public void tap(UMessage msg) {
        if (clickHandler != null) {
            clickHandler.dealWithCustomAction(context, msg);
        }
    }
}
