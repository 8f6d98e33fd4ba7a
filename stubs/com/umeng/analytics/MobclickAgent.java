/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (an analytics service that can't be had:
 * the served com.umeng.analytics 6.x lacks updateOnlineConfig, which the app calls). It keeps the
 * settings the app makes and logs the sessions, pages and events that it reports.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * In this stub, each report becomes a debug log line, and only while debug mode is on; Umeng's
 * MobclickAgent sends sessions, pages, events and errors to its analytics servers instead. The
 * other settings here are only stored.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static boolean debug;
    private static boolean catchUncaughtExceptions = true;
    private static boolean activityDurationTrack = true;
    private static long sessionContinueMillis = 30000;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }

    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }

    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }

    public static void updateOnlineConfig(Context context) {
        record("online config: " + AnalyticsConfig.getAppkey() + " / " + AnalyticsConfig.getChannel());
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getName());
    }

    public static void onPageStart(String page) {
        record("page start " + page);
    }

    public static void onPageEnd(String page) {
        record("page end " + page);
    }

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record("event " + eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        record("event " + eventId + " " + map + " = " + value);
    }

    public static void reportError(Context context, Throwable error) {
        record("error " + Log.getStackTraceString(error));
    }

    public static void onKillProcess(Context context) {
        record("kill process");
    }

    private static void record(String what) {
        if (debug) {
            Log.d(TAG, what);
        }
    }
}
