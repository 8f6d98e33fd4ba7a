/*
 * Base fragment that reports page start and end from setUserVisibleHint rather than from lifecycle
 * callbacks, and creates a DialogHelper in onCreate. isPageStarted makes sure each start is
 * followed by at most one end.
 */
package wyb.wykj.com.wuyoubao.insuretrade.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import wyb.wykj.com.wuyoubao.ao.DialogHelper;
import wyb.wykj.com.wuyoubao.util.NLog;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;

public class BaseCompatFragment extends Fragment {
    /**
     * TAG is static, so every instance of every subclass shares it and it holds the simple name of
     * whichever fragment last ran onCreate; a hint that arrives before any onCreate logs with a
     * null or foreign tag.
     */
    public static String TAG;
    protected DialogHelper dialogHelper;
    private boolean isPageStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.getClass().getSimpleName();

        dialogHelper = new DialogHelper();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        NLog.w(TAG, getClass().getSimpleName() + ", isVisibleToUser = " + isVisibleToUser);
        // 可见
        if (isVisibleToUser) {
            // Repeated true hints start the page only once; e.g. true, true, false produces
            // exactly one start and one end.
            if (!isPageStarted) {
                isPageStarted = true;
                UmengAnalytics.onPageStart(getClass().getSimpleName());
            }
        } else {
            if (isPageStarted) {
                isPageStarted = false;
                UmengAnalytics.onPageEnd(getClass().getSimpleName());
            }
        }

    }
}
