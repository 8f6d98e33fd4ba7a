package wyb.wykj.com.wuyoubao.util;

import android.app.ActivityManager;
import android.content.Context;

import com.belretra.drive.calculator.TripTracker;
import com.belretra.drive.model.GpsLocationBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Helpers for locations, units and the app's processes and services.
 */
public class Utils {

    /**
     * The value rounded half up to the given number of decimals.
     */
    public static float getLastNumPoint(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * A speed in m/s as km/h.
     */
    public static float convertMS2KMH(float speed) {
        return speed * 3.6f;
    }

    /**
     * The distance in metres between two fixes.
     */
    public static float calDistance(GpsLocationBean from, GpsLocationBean to) {
        return TripTracker.distanceBetweenCoords(from.getG_lat(), from.getG_lon(), to.getG_lat(), to.getG_lon());
    }

    /**
     * The acceleration in m/s² from one fix to the next, from their speeds (km/h) and times (ms);
     * 0 when the times are equal.
     */
    public static float calAcc(GpsLocationBean from, GpsLocationBean to) {
        long millis = to.getG_time() - from.getG_time();
        if (millis == 0) {
            return 0;
        }
        return (to.getG_speed() - from.getG_speed()) / 3.6f / (millis / 1000f);
    }

    /**
     * Whether a service of this class name runs on the device.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether a process of this name, such as "com.velleria.zebra:location", runs.
     */
    public static boolean isProessRunning(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
