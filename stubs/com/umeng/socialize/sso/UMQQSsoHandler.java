/*
 * Stand-in for the share SDK's UMQQSsoHandler: signs in and shares to QQ through its client app.
 * The app id and key would name the app to QQ; the stand-in checks none.
 */
package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Context context, String appId, String appKey) {
        super(context, SHARE_MEDIA.QQ, "com.tencent.mobileqq");
    }
}
