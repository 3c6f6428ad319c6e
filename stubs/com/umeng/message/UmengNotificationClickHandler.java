// Stand-in for Umeng's com.umeng.message.UmengNotificationClickHandler: what the app does when the
// notification of a pushed message is tapped (PushAgent.tap).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
