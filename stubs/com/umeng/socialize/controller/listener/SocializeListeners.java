// Stand-in for the Umeng social SDK's com.umeng.socialize.controller.listener.SocializeListeners: the
// share listener ShareView uses, and the sign-in listeners of doOauthVerify/getPlatformInfo.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        /** stCode 200 means the share went out. */
        void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
    }

    public interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);

        /** value holds "uid", the user's open id on that platform. */
        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onError(SocializeException e, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    public interface UMDataListener {
        void onStart();

        /** status 200 with info holding "uid" and "screen_name" (the nickname). */
        void onComplete(int status, Map<String, Object> info);
    }
}
