/*
 * Base activity that creates a new DialogHelper for each subclass in onCreate and reports page
 * start, page end, resume and pause to UmengAnalytics. It keys each page by the subclass's fully
 * qualified class name. Subclasses that override these callbacks must call super, or the helper
 * stays null and the page start/end pairs stop matching.
 */
package wyb.wykj.com.wuyoubao.insuretrade.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import wyb.wykj.com.wuyoubao.ao.DialogHelper;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;

public class BaseCompatActivity extends AppCompatActivity {
    protected DialogHelper dialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogHelper = new DialogHelper();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start is reported before onResume and page end before onPause, so the two pairs
        // mirror each other; getName gives the full package path, unlike the simple name the
        // fragment base uses.
        UmengAnalytics.onPageStart(this.getClass().getName());
        UmengAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(this.getClass().getName());
        UmengAnalytics.onPause(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
