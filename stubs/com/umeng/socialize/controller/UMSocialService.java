/*
 * Stand-in for the share SDK's UMSocialService, a sign-in and share service on the device.
 * Signing in goes through the platform's handler (see UMSsoHandler) and gives a local identity;
 * its profile is that identity (id, a nickname made from it, no picture). Sharing opens a plain
 * board of the platforms on offer; the one the user picks gets the content set for it, and every
 * registered listener is told the outcome: STATUS_OK, or STATUS_NOTHING_TO_SHARE when no content
 * was set for that platform.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {

    public static final int STATUS_OK = 200;
    public static final int STATUS_NOT_SIGNED_IN = 40001;
    public static final int STATUS_NOTHING_TO_SHARE = 40002;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final SocializeEntity entity = new SocializeEntity();
    private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<>(SHARE_MEDIA.class);

    public SocializeConfig getConfig() {
        return SocializeConfig.getConfig();
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        UMSsoHandler handler = getConfig().getHandler(platform);
        final String error;
        if (handler == null) {
            error = "未配置" + platform.getLabel() + "授权";
        } else if (!handler.isClientInstalled()) {
            error = "未安装" + platform.getLabel() + "客户端";
        } else {
            handler.authorize(context, listener);
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SocializeException(error), platform);
            }
        });
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        final String uid = UMSsoHandler.signedInUid(context, platform);
        final Map<String, Object> info = uid == null ? null : profile(platform, uid);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(info == null ? STATUS_NOT_SIGNED_IN : STATUS_OK, info);
            }
        });
    }

    private static Map<String, Object> profile(SHARE_MEDIA platform, String uid) {
        Map<String, Object> info = new HashMap<>();
        String nick = "u" + uid.substring(0, 8);
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            info.put("openid", uid);
            info.put("nickname", nick);
            info.put("headimgurl", "");
        } else {
            info.put("uid", uid);
            info.put("screen_name", nick);
            info.put("profile_image_url", "");
        }
        return info;
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        final boolean signedIn = UMSsoHandler.signOut(context, platform);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(signedIn ? STATUS_OK : STATUS_NOT_SIGNED_IN, entity);
            }
        });
    }

    /**
     * Sets what is shared to the content's platform.
     */
    public synchronized void setShareMedia(BaseShareContent content) {
        contents.put(content.getTargetPlatform(), content);
    }

    /**
     * Opens the share board over the activity. forceLogin would make the user sign in to the
     * share service first; the stand-in needs no sign-in to share.
     */
    public void openShare(Activity activity, boolean forceLogin) {
        final List<SHARE_MEDIA> platforms = getConfig().getPlatforms();
        String[] labels = new String[platforms.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = platforms.get(i).getLabel();
        }
        AlertDialog.Builder board = new AlertDialog.Builder(activity).setTitle("分享到");
        if (labels.length == 0) {
            board.setMessage("没有可分享的平台");
        } else {
            board.setItems(labels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    share(platforms.get(which));
                }
            });
        }
        board.show();
    }

    private void share(SHARE_MEDIA platform) {
        BaseShareContent content;
        synchronized (this) {
            content = contents.get(platform);
        }
        int status = content == null || content.isEmpty() ? STATUS_NOTHING_TO_SHARE : STATUS_OK;
        List<SocializeListeners.SnsPostListener> listeners = getConfig().getListeners();
        for (SocializeListeners.SnsPostListener listener : listeners) {
            listener.onStart();
        }
        for (SocializeListeners.SnsPostListener listener : listeners) {
            listener.onComplete(platform, status, entity);
        }
    }
}
