/*
 * Stand-in for the share SDK's UMSsoHandler: signs the user in to one platform, a sign-in service
 * on the device. A platform's client app (when it needs one) must be installed. Signing in hands
 * the app a local identity for the platform: an id made once on the device and kept in the app's
 * preferences, the same at each sign-in; signing out forgets the sign-in, not the id. The
 * sign-in's answer comes back through authorizeCallBack, as the platform's screen would return it.
 */
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.UUID;

public abstract class UMSsoHandler {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int REQUEST_CODE_BASE = 5600;

    private final Context context;
    private final String clientPackage;
    private SHARE_MEDIA platform;
    private Context authContext;
    private SocializeListeners.UMAuthListener pending;

    /**
     * @param clientPackage the platform's client app, or null where the platform signs in on the
     *                      web
     */
    protected UMSsoHandler(Context context, SHARE_MEDIA platform, String clientPackage) {
        this.context = context;
        this.platform = platform;
        this.clientPackage = clientPackage;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    protected void setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public int getRequestCode() {
        return REQUEST_CODE_BASE + platform.ordinal();
    }

    public boolean isClientInstalled() {
        if (clientPackage == null) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Offers this handler's platform for sharing and signing in.
     */
    public void addToSocialSDK() {
        SocializeConfig.getConfig().addHandler(this);
    }

    /**
     * Starts a sign-in; the user accepts it, and the answer comes back through authorizeCallBack.
     */
    public void authorize(Context context, SocializeListeners.UMAuthListener listener) {
        authContext = context;
        pending = listener;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                authorizeCallBack(getRequestCode(), Activity.RESULT_OK, null);
            }
        });
    }

    /**
     * Ends the pending sign-in with the platform screen's result: accepted, it hands the listener
     * the identity's "uid"; otherwise the sign-in is cancelled.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != getRequestCode() || pending == null) {
            return;
        }
        SocializeListeners.UMAuthListener listener = pending;
        pending = null;
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel(platform);
            return;
        }
        SharedPreferences prefs = prefs(authContext);
        String uid = prefs.getString("uid_" + platform, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString("uid_" + platform, uid).putBoolean("signed_in_" + platform, true).apply();
        Bundle value = new Bundle();
        value.putString("uid", uid);
        listener.onComplete(value, platform);
    }

    /**
     * The id of the platform's signed-in identity, or null when not signed in.
     */
    public static String signedInUid(Context context, SHARE_MEDIA platform) {
        SharedPreferences prefs = prefs(context);
        return prefs.getBoolean("signed_in_" + platform, false) ? prefs.getString("uid_" + platform, null) : null;
    }

    /**
     * Signs out of the platform; the answer says whether it was signed in.
     */
    public static boolean signOut(Context context, SHARE_MEDIA platform) {
        boolean signedIn = signedInUid(context, platform) != null;
        prefs(context).edit().putBoolean("signed_in_" + platform, false).apply();
        return signedIn;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("socialize_accounts", Context.MODE_PRIVATE);
    }
}
