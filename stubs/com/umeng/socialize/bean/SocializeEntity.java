// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SocializeEntity: the share record handed
// to SnsPostListener.onComplete; the app only passes it on.
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
