// Stand-in for Umeng's com.umeng.message.UmengMessageHandler: what the app does with a message the
// push service delivers (PushAgent.deliver).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
