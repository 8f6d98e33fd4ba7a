/*
 * Shows the window_take_photo layout as a popup centred over the given activity. The activity
 * window is dimmed to alpha 0.2 while the popup is open, and a dismiss listener restores alpha 1
 * when it closes. onClick dismisses the popup for any view it is attached to, which also runs that
 * listener.
 */
package wyb.wykj.com.wuyoubao.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import wyb.wykj.com.wuyoubao.R;

public class TakePhotoWindow extends PopupWindow implements View.OnClickListener {
    private Activity mContext;

    public TakePhotoWindow(Activity context) {
        mContext = context;
    }

    public void init() {


    }

    public void showPopupWindow() {
        LinearLayout mLayoutInflater = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.window_take_photo, null);
        setContentView(mLayoutInflater);
        //空实现ColorDrawable
        ColorDrawable cd = new ColorDrawable(0);
        //点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        setBackgroundDrawable(cd);
        //设置背景颜色变暗
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        // Alpha here applies to the whole activity window behind the popup.
        lp.alpha = 0.2f;
        mContext.getWindow().setAttributes(lp);
        // An outside-touchable, focusable popup closes on taps outside it and on the back key.
        setOutsideTouchable(true);
        setFocusable(true);
        showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        update();
        //监听关闭事件
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复背景颜色
                WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                // Restores full opacity on every way of closing: outside tap, back key or
                // dismiss().
                lp.alpha = 1f;
                mContext.getWindow().setAttributes(lp);
            }
        });

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
