/*
 * Declares one callback that reports a selected object together with its position.
 */
package wyb.wykj.com.wuyoubao.custom;

public interface PopupWindowListener {
    void notifyDataSelect(Object string,int position);
}
