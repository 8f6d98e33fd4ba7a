/*
 * A ScrollView that intercepts touch events only while the current scroll step is more vertical
 * than horizontal, so horizontal swipes stay with its children. An internal GestureDetector
 * classifies each move, and onInterceptTouchEvent combines that result with the normal ScrollView
 * decision. The latest classification is also kept in a flag that isCanDoPullToRefresh exposes.
 */
package wyb.wykj.com.wuyoubao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class AjustHorizontalSrollView extends ScrollView {

    private GestureDetector mGestureDetector;

    /**
     * Rewritten on every scroll step the detector reports, and false until the first one.
     */
    private boolean isCanDoPullToRefresh = false;

    public AjustHorizontalSrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        /**
         * 自己维护一个手势检测gesturedetector实现左右和上下滚动的区分
         */
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        setFadingEdgeLength(0);
    }

    public boolean isCanDoPullToRefresh() {
        return isCanDoPullToRefresh;
    }

    // Return false if we're scrolling in the x direction
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // For example, distanceX 12 and distanceY 5 give false, so that horizontal step is not
            // intercepted and the child keeps it.
            boolean isGue = Math.abs(distanceY) > Math.abs(distanceX);
            isCanDoPullToRefresh = isGue;
            return isGue;
        }

    }

    /**
     * 将时间处理交给gesturedetector处理
     *
     * @param ev
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector is fed before super so it sees every event and can track scroll distances;
        // a down event reaches onDown, which returns false here, so a down is never intercepted.
        boolean isGue = mGestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev) && isGue;
    }
}
