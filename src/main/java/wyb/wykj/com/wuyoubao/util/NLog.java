/*
 * Each method passes the message through String.valueOf, so a null message is logged as the text
 * "null" instead of failing inside Log.
 */
package wyb.wykj.com.wuyoubao.util;

import android.util.Log;

/**
 * The app's log, written to Android's log.
 */
public class NLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
