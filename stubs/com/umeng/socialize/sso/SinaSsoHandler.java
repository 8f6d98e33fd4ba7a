/*
 * Stand-in for the share SDK's SinaSsoHandler: signs in to Sina Weibo, on the web (no client app).
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super(null, SHARE_MEDIA.SINA, null);
    }
}
