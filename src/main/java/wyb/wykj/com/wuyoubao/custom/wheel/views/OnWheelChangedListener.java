package wyb.wykj.com.wuyoubao.custom.wheel.views;

/**
 * Called with the wheel and its previous and new value each time the value changes.
 */
public interface OnWheelChangedListener {
    /**
     * 监听数字变化
     * @param wheel 监听的组件
     * @param oldValue 原始值
     * @param newValue 新数字
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
