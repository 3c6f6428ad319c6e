// Stand-in for the Umeng social SDK's com.umeng.socialize.media.UMImage: the picture, link and title of
// a share, kept as given.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;
    private String targetUrl;
    private String title;
    private String thumb;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }
}
