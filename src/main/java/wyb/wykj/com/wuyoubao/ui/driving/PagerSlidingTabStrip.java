package wyb.wykj.com.wuyoubao.ui.driving;

import android.content.Context;
import android.util.AttributeSet;

import wyb.wykj.com.wuyoubao.custom.SmartTabLayout;

/**
 * The tab row over the driving and community pagers: the app's one tab row, SmartTabLayout.
 */
public class PagerSlidingTabStrip extends SmartTabLayout {

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
