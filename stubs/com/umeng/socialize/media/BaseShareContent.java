/*
 * Stand-in for the share SDK's BaseShareContent: what is shared to one platform (text, title,
 * link, picture).
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {

    private final SHARE_MEDIA platform;
    private String shareContent;
    private String title;
    private String targetUrl;
    private UMImage shareMedia;

    protected BaseShareContent(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public SHARE_MEDIA getTargetPlatform() {
        return platform;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareMedia(UMImage shareMedia) {
        this.shareMedia = shareMedia;
    }

    /**
     * Whether there is anything to post: a text, a title, a link or a picture.
     */
    public boolean isEmpty() {
        return isBlank(shareContent) && isBlank(title) && isBlank(targetUrl)
                && (shareMedia == null || shareMedia.isEmpty());
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
