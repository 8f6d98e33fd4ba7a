/*
 * Stand-in for the chat SDK's IMAutoLoginInfoStoreUtil: the account and app key of the last
 * successful login, kept in the chat's preferences for an automatic login at the next start.
 */
package com.alibaba.mobileim.utility;

import android.app.ActivityThread;
import android.content.SharedPreferences;

public class IMAutoLoginInfoStoreUtil {

    private static SharedPreferences prefs() {
        return IMPrefsTools.prefs(ActivityThread.currentApplication());
    }

    public static String getLoginUserId() {
        return prefs().getString("autoLoginUserId", null);
    }

    public static String getAppkey() {
        return prefs().getString("autoLoginAppkey", null);
    }

    public static void saveLoginInfo(String userId, String appKey) {
        prefs().edit().putString("autoLoginUserId", userId).putString("autoLoginAppkey", appKey).apply();
    }
}
