// Stand-in for the Umeng social SDK's com.umeng.socialize.sso.SinaSsoHandler (Sina Weibo).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler() {
        super(null, null);
    }
}
