/*
 * Stand-in for the share SDK's SHARE_MEDIA: the platforms that a share or a sign-in goes to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA("新浪微博"), TENCENT("腾讯微博"), QZONE("QQ空间"), QQ("QQ"), WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    /** The platform's name as the share board shows it. */
    public String getLabel() {
        return label;
    }
}
