/*
 * Each instance holds the application context when there is one. It reads the display metrics
 * again on every call instead of caching them.
 */
package wyb.wykj.com.wuyoubao.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The size of the device's screen in pixels.
 */
public class ScreenTools {

    private final Context context;

    private ScreenTools(Context context) {
        // Holding the application context rather than an activity keeps an instance from holding
        // that activity in memory. The fallback covers a null application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ScreenTools instance(Context context) {
        return new ScreenTools(context);
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }
}
