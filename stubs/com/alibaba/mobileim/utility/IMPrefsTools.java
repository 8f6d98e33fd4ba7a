/*
 * Stand-in for the chat SDK's IMPrefsTools: the chat's preferences on the device.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class IMPrefsTools {

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("ywPrefs", Context.MODE_PRIVATE);
    }

    public static void setStringPrefs(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
