/*
 * Stand-in for the analytics SDK's UmengUpdateAgent: an update service that knows no build newer
 * than the installed one, so it reports no update.
 */
package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    public static void update(Context context) {
        try {
            PackageInfo installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Log.i(TAG, "no update: " + installed.versionName + " (" + installed.versionCode + ") is the latest");
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no update: " + context.getPackageName() + " is not installed");
        }
    }
}
