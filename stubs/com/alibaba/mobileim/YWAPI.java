/*
 * Stand-in for the chat SDK's YWAPI: starts the chat SDK for the app's key and hands out the kit of
 * an account, one kit per account. The kit without an account is the last one handed out, or an
 * anonymous kit (account "") before any. Started, it hands the backend stand-in the chat server.
 */
package com.alibaba.mobileim;

import android.app.Application;

import com.alibaba.mobileim.conversation.IMServer;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {

    private static final Map<String, YWIMKit> KITS = new HashMap<>();
    private static String appKey;
    private static YWIMKit current;
    private static boolean logOutput;
    private static Application app;

    public static synchronized void init(Application application, String key) {
        app = application;
        appKey = key;
        IMServer.serveBackend();
    }

    /** The app that started the SDK, or null before. */
    public static synchronized Application getApplication() {
        return app;
    }

    public static synchronized boolean isInitialized() {
        return appKey != null;
    }

    public static synchronized YWIMKit getIMKitInstance(String userId, String key) {
        YWIMKit kit = KITS.get(userId);
        if (kit == null) {
            kit = new YWIMKit(userId, key);
            KITS.put(userId, kit);
        }
        current = kit;
        return kit;
    }

    public static synchronized YWIMKit getIMKitInstance() {
        if (current == null) {
            getIMKitInstance("", appKey);
        }
        return current;
    }

    public static synchronized void enableSDKLogOutput(boolean enable) {
        logOutput = enable;
    }

    public static synchronized boolean isSDKLogOutputEnabled() {
        return logOutput;
    }
}
