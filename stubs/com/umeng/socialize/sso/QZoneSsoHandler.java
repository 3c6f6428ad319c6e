// Stand-in for the Umeng social SDK's com.umeng.socialize.sso.QZoneSsoHandler (QQ Zone).
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(appId, appKey);
    }
}
