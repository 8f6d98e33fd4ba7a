/*
 * Callbacks for when a wheel starts and finishes scrolling.
 */
package wyb.wykj.com.wuyoubao.custom.wheel.views;

public interface OnWheelScrollListener {
    //开始滚动的时候触发
    void onScrollingStarted(WheelView wheel);
    //滚动结束的时候触发
    void onScrollingFinished(WheelView wheel);
}
