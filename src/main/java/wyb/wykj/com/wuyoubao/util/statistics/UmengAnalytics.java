/*
 * Wraps the Umeng MobclickAgent and AnalyticsConfig calls in static methods, all but one
 * synchronized on the class, so event, page and configuration reporting shares one lock. Most
 * methods first check the mutable UMENG_LOG flag, then catch and print SDK exceptions. Timed
 * events keep their start time in a shared map keyed by event id. onEventValueBegin stores it, and
 * one of the onEventValueEnd variants must follow with the same id to compute a duration or speed,
 * report it and drop the entry. Some variants first append a network suffix (_2G, _3G, _4G or
 * _wifi) from NetWorkUtils.
 */
package wyb.wykj.com.wuyoubao.util.statistics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;

import java.util.HashMap;
import java.util.Map;

import wyb.wykj.com.wuyoubao.net.NetWorkUtils;
import wyb.wykj.com.wuyoubao.net.NetWorkUtils.NetState;
import wyb.wykj.com.wuyoubao.util.NLog;

/**
 * Umeng统计事件工具
 */
public class UmengAnalytics {

    public static final boolean UMENG_CLOSE_EXCEPTION = true;//关闭Umeng监控崩溃信息
    public final static String TAG = UmengAnalytics.class.getSimpleName();
    /**
     * Master switch, public and not final, so other code can change it at runtime; when false,
     * every method that tests it returns without touching the SDK or the timing map.
     */
    public static boolean UMENG_LOG = true;

    /**
     * Start timestamps in epoch milliseconds, keyed by the id given to onEventValueBegin. Only
     * synchronized methods read or change it, so the class lock guards this HashMap. An entry
     * lives until an end variant or clear() removes it; beginning the same id twice overwrites the
     * first start time.
     */
    private static Map<String, Long> mMap_value = new HashMap<String, Long>();
    /**
     * Inclusive bounds in milliseconds for the duration check in onEventValueEndNetStatus(Context,
     * String, Map) and onEventValueEndForRegister: durations inside are reported plainly, and
     * other non-negative ones get the _exception suffix.
     */
    private static final int TIME_MIN = 1000;
    private static final int TIME_MAX = 20000;


    /**
     * 关闭友盟统计崩溃信息功能
     */
    public synchronized static void closeUmengExceptionReport() {

        // Unlike most methods here, this ignores UMENG_LOG and has no try/catch, so SDK exceptions
        // reach the caller.
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    /**
     * 统计错误信息
     */
    public synchronized static void reportError(Context context, Throwable error) {
        // Not gated by UMENG_LOG, so errors are reported even when the flag is off.
        MobclickAgent.reportError(context, error);
    }

    /**
     * 调用在每一个界面的onResume方法
     */
    public synchronized static void onResume(Context context) {

        if (UMENG_LOG) {
            try {
                MobclickAgent.onResume(context);
                // Logs the context's class name with the method name found at index 2 of the
                // current thread's stack trace.
                NLog.d(TAG, context.getClass().getSimpleName() + "调用, " + Thread.currentThread().getStackTrace()[2].getMethodName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 调用在每一个界面的onPause方法
     */
    public synchronized static void onPause(Context context) {
        if (UMENG_LOG) {
            try {
                // Counterpart of onResume for the same context.
                MobclickAgent.onPause(context);
                NLog.d(TAG, context.getClass().getSimpleName() + "调用, " + Thread.currentThread().getStackTrace()[2].getMethodName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized static void onEvent(Context context, String eventID) {
        if (UMENG_LOG) {
            try {
                // Any exception from the SDK is printed and swallowed, so callers never see a
                // failure.
                MobclickAgent.onEvent(context, eventID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 统计点击行为各属性发生次数
     *
     * @param eventID
     * @param lable   表示事件的标签属性
     */
    public synchronized static void onEvent(Context context, String eventID, String lable) {
        if (UMENG_LOG) {
            try {
                MobclickAgent.onEvent(context, eventID, lable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Neither gated by UMENG_LOG nor wrapped in try/catch.
     */
    public synchronized static void updateOnlineConfig(Context context) {

        MobclickAgent.updateOnlineConfig(context);
    }

    public synchronized static void setDebugMode(boolean debug) {
        if (UMENG_LOG) {
            try {
                MobclickAgent.setDebugMode(debug);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same SDK call as openActivityDurationTrack, but synchronized and without the log line.
     */
    public synchronized static void penActivityDurationTrack(boolean v) {
        if (UMENG_LOG) {
            try {
                MobclickAgent.openActivityDurationTrack(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized static void onPageEnd(String name) {
        if (UMENG_LOG) {
            try {
                MobclickAgent.onPageEnd(name);
                NLog.d(TAG, name + "调用, " + Thread.currentThread().getStackTrace()[2].getMethodName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the same page name that onPageEnd receives later.
     */
    public synchronized static void onPageStart(String name) {
        if (UMENG_LOG) {
            try {
                MobclickAgent.onPageStart(name);
                NLog.d(TAG, name + "调用, " + Thread.currentThread().getStackTrace()[2].getMethodName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开启或关闭Activity时长统计
     *
     * @param v
     */
    public static void openActivityDurationTrack(boolean v) {

        // This is the one method here that is not synchronized; it never touches the timing map.
        if (UMENG_LOG) {
            try {
                MobclickAgent.openActivityDurationTrack(v);
                NLog.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 带网络状态统计的事件
     */
    public synchronized static void onEventSpeed(Context context, String eventId, String size) {
        // Reports a value under the id suffixed with the network type. size is parsed as a float
        // and rounded, so "12.6" on 4G sends 13 as eventId_4G. A null or empty size sends nothing,
        // and an unparsable one throws NumberFormatException inside the try, which is printed.
        if (UMENG_LOG) {
            NetState stateGPRS = NetWorkUtils.getConnectedType(context);
            // The null and empty test uses equals on the NetState object; a state matching none of
            // the four strings leaves the id without a suffix but still reports.
            if (stateGPRS != null && !stateGPRS.equals("")) {
                if (stateGPRS.equals("2G")) {
                    eventId += "_2G";
                } else if (stateGPRS.equals("3G")) {
                    eventId += "_3G";
                } else if (stateGPRS.equals("4G")) {
                    eventId += "_4G";
                } else if (stateGPRS.equals("WIFI")) {
                    eventId += "_wifi";
                }
                if (size != null && !size.equals("")) {
                    try {
                        MobclickAgent.onEventValue(context, eventId, null, Math.round(Float.valueOf(size)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With no connection state, nothing is reported and any start time stored under
                // the unsuffixed id is dropped.
                mMap_value.remove(eventId);
            }
        }
    }

    /**
     * 带网络状态统计的事件
     */
    public synchronized static void onEventNetStatus(Context context, String eventId) {
        // Same suffixing as onEventSpeed, but sends a plain count: id "x" on WIFI is reported as
        // "x_wifi".
        if (UMENG_LOG) {
            NetState stateGPRS = NetWorkUtils.getConnectedType(context);
            if (stateGPRS != null && !stateGPRS.equals("")) {
                if (stateGPRS.equals("2G")) {
                    eventId += "_2G";
                } else if (stateGPRS.equals("3G")) {
                    eventId += "_3G";
                } else if (stateGPRS.equals("4G")) {
                    eventId += "_4G";
                } else if (stateGPRS.equals("WIFI")) {
                    eventId += "_wifi";
                }
                try {
                    MobclickAgent.onEvent(context, eventId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mMap_value.remove(eventId);
            }
        }
    }

    /**
     * Every end variant reports through this method, so its try/catch already absorbs SDK errors.
     */
    public synchronized static void onEventValue(Context context, String eventId, Map<String, String> m, int value) {
        if (UMENG_LOG) {
            try {
                MobclickAgent.onEventValue(context, eventId, m, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置map
     */
    public synchronized static void onEvent(Context context, String eventId, Map<String, String> m) {
        if (UMENG_LOG) {
            try {
                MobclickAgent.onEvent(context, eventId, m);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置渠道
     */
    public synchronized static void setChannel(String channel) {
        if (UMENG_LOG) {
            try {
                AnalyticsConfig.setChannel(channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置appkey
     */
    public synchronized static void setAppkey(Context activity, String appkey) {
        if (UMENG_LOG) {
            try {
                AnalyticsConfig.setAppkey(activity, appkey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置session连续时间
     *
     * @param maxMillis 毫秒数
     */
    public synchronized static void setSessionContinueMillis(long maxMillis) {
        if (UMENG_LOG) {
            try {
                MobclickAgent.setSessionContinueMillis(maxMillis);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the current time for eventId; an onEventValueEnd variant with the same id must
     * follow for anything to be reported.
     */
    public synchronized static void onEventValueBegin(String eventId) {

        if (UMENG_LOG && mMap_value != null) {
            try {
                mMap_value.put(eventId, System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized static void onEventValueEnd(Context context, String eventId, Map<String, String> m) {

        if (UMENG_LOG) {
            if (mMap_value != null && mMap_value.containsKey(eventId)) {
                // Elapsed milliseconds; the long difference widens to float and Math.round(float)
                // returns an int.
                int value = Math.round(System.currentTimeMillis() - mMap_value.get(eventId));
                // A negative difference, from the clock moving back, is not sent, but the entry is
                // still removed.
                if (value >= 0) {
                    try {
                        onEventValue(context, eventId, m, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With the entry gone, a second end call without a new begin reports nothing.
                mMap_value.remove(eventId);
            }
        }
    }

    /**
     * 计算传输速度，单位KB/s
     *
     * @param context 上下文
     * @param id      统计key，需先调用onEventValueBegin
     * @param m       事件属性
     * @param size    传输字节数
     */
    public synchronized static void onEventValueEndNetStatus(Context context, String id, Map<String, String> m, long size) {
        if (UMENG_LOG) {
            if (mMap_value != null && mMap_value.containsKey(id)) {
                // Integer division truncates to whole seconds before rounding, so 2500 ms gives 2
                // and anything under 1000 ms gives 0.
                int time = Math.round((System.currentTimeMillis() - mMap_value.get(id)) / 1000);
                //转成kb
                size = size / 1000;
                NetState stateGPRS = NetWorkUtils.getConnectedType(context);
                String eventId = id;
                if (stateGPRS != null && !stateGPRS.equals("")) {
                    if (stateGPRS.equals("2G")) {
                        eventId += "_2G";
                    } else if (stateGPRS.equals("3G")) {
                        eventId += "_3G";
                    } else if (stateGPRS.equals("4G")) {
                        eventId += "_4G";
                    } else if (stateGPRS.equals("WIFI")) {
                        eventId += "_wifi";
                    }
                    // Speed is whole KB (bytes divided by 1000, remainder dropped) over whole
                    // seconds: 250000 bytes in 2500 ms gives 250 / 2 = 125. A time of 0 skips the
                    // division and the report, but the entry is still removed.
                    if (time > 0) {
                        int value = Math.round(size / time);
                        try {
                            onEventValue(context, eventId, m, value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The map key is the plain id, while the report used the suffixed eventId.
                    mMap_value.remove(id);
                } else {
                    mMap_value.remove(id);
                }
            }
        }
    }

    /**
     * 耗时不在TIME_MIN~TIME_MAX范围内时，以"_exception"后缀上报
     */
    public synchronized static void onEventValueEndNetStatus(Context context, String id, Map<String, String> m) {

        if (UMENG_LOG) {
            if (mMap_value != null && mMap_value.containsKey(id)) {
                NetState stateGPRS = NetWorkUtils.getConnectedType(context);
                String eventId = id;
                int time = Math.round(System.currentTimeMillis() - mMap_value.get(id));
                if (stateGPRS != null && !stateGPRS.equals("")) {
                    if (stateGPRS.equals("2G")) {
                        eventId += "_2G";
                    } else if (stateGPRS.equals("3G")) {
                        eventId += "_3G";
                    } else if (stateGPRS.equals("4G")) {
                        eventId += "_4G";
                    } else if (stateGPRS.equals("WIFI")) {
                        eventId += "_wifi";
                    }
                    // Example: 5000 ms on 3G reports id_3G with 5000; 25000 ms or 400 ms on WIFI
                    // reports id_wifi_exception; a negative time reports nothing.
                    if (time >= TIME_MIN && time <= TIME_MAX) {
                        try {
                            onEventValue(context, eventId, m, time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (time >= 0) {
                        try {
                            // The exception suffix goes after any network suffix.
                            eventId += "_exception";
                            onEventValue(context, eventId, m, time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mMap_value.remove(id);
                } else {
                    // No connection state: nothing is reported, and only the start time is
                    // dropped.
                    mMap_value.remove(id);
                }
            }
        }
    }

    /**
     * Same duration rule as the method above but without a network suffix, so 800 ms reports
     * id_exception and 3000 ms reports id.
     */
    public synchronized static void onEventValueEndForRegister(Context context, String id, Map<String, String> m) {

        if (UMENG_LOG) {
            if (mMap_value != null && mMap_value.containsKey(id)) {
                String eventId = id;
                int time = Math.round(System.currentTimeMillis() - mMap_value.get(id));
                if (time >= TIME_MIN && time <= TIME_MAX) {
                    try {
                        onEventValue(context, eventId, m, time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (time >= 0) {
                    try {
                        eventId += "_exception";
                        onEventValue(context, eventId, m, time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mMap_value.remove(id);
            }
        }
    }

    public synchronized static void MobclickAgentJSInterface(Context c, WebView w) {
        if (UMENG_LOG) {
            try {
                // Builds the SDK's JavaScript bridge for the WebView; the new instance is not
                // stored here.
                new MobclickAgentJSInterface(c, w);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized static void MobclickAgentJSInterface(Context c, WebView w, WebChromeClient cc) {
        if (UMENG_LOG) {
            try {
                // Also passes the WebChromeClient to the bridge constructor.
                new MobclickAgentJSInterface(c, w, cc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public synchronized static void enableEncrypt(boolean v) {
        if (UMENG_LOG) {
            try {
                AnalyticsConfig.enableEncrypt(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Drops every pending start time, so end calls for ids begun earlier report nothing until they
     * are begun again.
     */
    public synchronized static void clear() {
        if (UMENG_LOG && mMap_value != null) {
            mMap_value.clear();
        }
    }

    public synchronized static void onKillProcess(Context context) {
        if (UMENG_LOG) {
            try {
                MobclickAgent.onKillProcess(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
