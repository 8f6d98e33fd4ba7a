/*
 * Callback receiving the wheel and the index of its clicked item.
 */
package wyb.wykj.com.wuyoubao.custom.wheel.views;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
