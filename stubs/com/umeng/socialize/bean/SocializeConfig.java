// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SocializeConfig (UMSocialService.getConfig()).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private UMSsoHandler ssoHandler;

    public void setSsoHandler(UMSsoHandler handler) {
        this.ssoHandler = handler;
    }
}
