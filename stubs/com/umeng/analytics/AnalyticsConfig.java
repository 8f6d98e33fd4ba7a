/*
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig (an analytics service that can't be had):
 * it keeps the app key, channel and encryption switch that the app sets.
 */
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {

    private static String appkey;
    private static String channel;
    private static boolean encrypt;

    public static void setAppkey(Context context, String key) {
        appkey = key;
    }

    public static void setChannel(String name) {
        channel = name;
    }

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }

    public static String getAppkey() {
        return appkey;
    }

    public static String getChannel() {
        return channel;
    }
}
