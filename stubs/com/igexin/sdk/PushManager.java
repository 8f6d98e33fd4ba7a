/*
 * Stand-in for the push SDK's PushManager: a push server on the device. It gives the device a
 * client id made on the device, keeps its tags, alias, silent hours and push switch in the app's
 * preferences, and delivers a message (push) to the app as a broadcast of ACTION_MESSAGE, with the
 * extras taskid, messageid and payload (bytes), while the service runs and push is on.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {

    /** Action of the broadcast that carries a pushed message; the app's package is its prefix. */
    public static final String ACTION_MESSAGE = ".push.MESSAGE";

    static final int TAG_OK = 0;
    static final int TAG_NOT_RUNNING = 20001;
    static final int TAG_EMPTY = 20002;
    static final int TAG_TOO_MANY = 20003;
    static final int MAX_TAGS = 200;

    private static final String VERSION = "1.0-stand-in";
    private static final PushManager INSTANCE = new PushManager();

    private boolean running;
    /** Messages delivered to the app, as taskid + "/" + messageid, that it may acknowledge. */
    private final Set<String> delivered = new HashSet<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("push_manager", Context.MODE_PRIVATE);
    }

    /**
     * Starts the service; the first start on a device makes its client id.
     */
    public synchronized void initialize(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("clientid")) {
            prefs.edit().putString("clientid", UUID.randomUUID().toString().replace("-", ""))
                    .putBoolean("on", true).apply();
        }
        running = true;
    }

    /**
     * The device's client id, or null before the service was first started.
     */
    public String getClientid(Context context) {
        return prefs(context).getString("clientid", null);
    }

    public String getVersion(Context context) {
        return VERSION;
    }

    public synchronized int setTag(Context context, Tag[] tagList) {
        if (!running) {
            return TAG_NOT_RUNNING;
        }
        if (tagList == null || tagList.length == 0) {
            return TAG_EMPTY;
        }
        if (tagList.length > MAX_TAGS) {
            return TAG_TOO_MANY;
        }
        Set<String> names = new HashSet<>();
        for (Tag tag : tagList) {
            if (tag != null && tag.getName() != null && tag.getName().length() > 0) {
                names.add(tag.getName());
            }
        }
        if (names.isEmpty()) {
            return TAG_EMPTY;
        }
        prefs(context).edit().putStringSet("tags", names).apply();
        return TAG_OK;
    }

    /**
     * Silent hours: from hour begin (0 to 23) for duration hours (0 to 23; 0 ends them).
     */
    public boolean setSilentTime(Context context, int begin, int duration) {
        if (begin < 0 || begin > 23 || duration < 0 || duration > 23) {
            return false;
        }
        prefs(context).edit().putInt("silent_begin", begin).putInt("silent_duration", duration).apply();
        return true;
    }

    public synchronized void stopService(Context context) {
        running = false;
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean("on", false);
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("on", true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("on", false).apply();
    }

    /**
     * Acknowledges a message that was delivered to the app.
     */
    public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return running && delivered.contains(taskid + "/" + messageid);
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        if (!running || alias == null || alias.length() == 0) {
            return false;
        }
        prefs(context).edit().putString("alias", alias).apply();
        return true;
    }

    /**
     * Removes the alias; isSelf keeps it bound on the push server's other devices, of which this
     * stand-in has none.
     */
    public synchronized boolean unBindAlias(Context context, String alias, boolean isSelf) {
        SharedPreferences prefs = prefs(context);
        if (!running || alias == null || !alias.equals(prefs.getString("alias", null))) {
            return false;
        }
        prefs.edit().remove("alias").apply();
        return true;
    }

    /**
     * The push server's side: sends a message to the app. It is delivered only while the service
     * runs and push is on; the answer says whether it was.
     */
    public synchronized boolean push(Context context, String taskid, String messageid, byte[] payload) {
        if (!running || !isPushTurnedOn(context)) {
            return false;
        }
        delivered.add(taskid + "/" + messageid);
        Intent intent = new Intent(context.getPackageName() + ACTION_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("taskid", taskid);
        intent.putExtra("messageid", messageid);
        intent.putExtra("payload", payload);
        context.sendBroadcast(intent);
        return true;
    }
}
