/*
 * Stand-in for the share SDK's UMWXHandler: signs in and shares to WeChat (or, set to the circle,
 * to WeChat Moments) through its client app. The app id and secret would name the app to WeChat;
 * the stand-in checks none.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(context, SHARE_MEDIA.WEIXIN, "com.tencent.mm");
    }

    public void setToCircle(boolean toCircle) {
        setPlatform(toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
    }
}
