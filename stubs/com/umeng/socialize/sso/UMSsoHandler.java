// Stand-in for the Umeng social SDK's com.umeng.socialize.sso.UMSsoHandler: base of the platform
// handlers; it keeps the app keys it is given. Registering adds nothing here.
package com.umeng.socialize.sso;

public class UMSsoHandler {
    protected final String appId;
    protected final String appKey;

    public UMSsoHandler(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void addToSocialSDK() {
    }
}
