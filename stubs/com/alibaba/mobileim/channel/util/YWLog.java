/*
 * Stand-in for the chat SDK's YWLog: the chat's log, written while YWAPI.enableSDKLogOutput is on.
 */
package com.alibaba.mobileim.channel.util;

import android.util.Log;

import com.alibaba.mobileim.YWAPI;

public class YWLog {

    public static void w(String tag, String msg) {
        if (YWAPI.isSDKLogOutputEnabled()) {
            Log.w(tag, msg);
        }
    }
}
