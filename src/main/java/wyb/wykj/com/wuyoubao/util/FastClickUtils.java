package wyb.wykj.com.wuyoubao.util;

/**
 * Tells a touch that comes too soon after the one before it.
 */
public class FastClickUtils {

    /** Touches closer together than this count as one too many. */
    public static final long MIN_CLICK_INTERVAL = 500;

    private static long lastClickTime;

    /**
     * True when the previous call was less than MIN_CLICK_INTERVAL ms ago; each call that is not
     * too fast becomes the new reference.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL && now >= lastClickTime) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
