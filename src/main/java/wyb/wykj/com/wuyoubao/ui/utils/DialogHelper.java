/*
 * Shows two kinds of prompt. One is a full-width confirm panel that slides in at the bottom of a
 * given view; it handles its own dismissal and leaves the confirm action to the caller's listener.
 * The other is a SweetAlertDialog showing a title message, shown only when an Activity that is not
 * finishing can host it.
 */
package wyb.wykj.com.wuyoubao.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import wyb.wykj.com.wuyoubao.R;

/**
 * Dialog相关功能
 * <ol>
 * <li>
 * <pre>
 * 弹出框
 * </pre>
 * </li>
 * </ol>
 */
public class DialogHelper {
    /**
     * 确认弹出框
     *
     * @param parentView
     * @param context
     * @param clickListener
     */
    public static void popConfirmWindow(View parentView, Context context,
            View.OnClickListener clickListener) {
        final PopupWindow pop = new PopupWindow(context);
        View view = LayoutInflater.from(context).inflate(R.layout.gallery_popupwindows, null);
        final LinearLayout delPopup = (LinearLayout)view.findViewById(R.id.del_popup);
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        // A background is set so the outside-touch setting below can take effect.
        pop.setBackgroundDrawable(new BitmapDrawable());
        // Focusable so the popup takes key input, which lets Back close it.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        RelativeLayout parent = (RelativeLayout)view.findViewById(R.id.del_parent);
        Button del = (Button)view.findViewById(R.id.gallery_del);
        Button cancle = (Button)view.findViewById(R.id.gallery_cancle);
        // Tapping the panel's parent area closes the popup the same way cancel does and clears the
        // slide-in animation.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                delPopup.clearAnimation();
            }
        });
        // The confirm button runs only the caller's listener.
        del.setOnClickListener(clickListener);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                delPopup.clearAnimation();
            }
        });
        // The animation starts on the inner panel just before the window is shown, so the panel
        // slides in as it appears.
        delPopup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * activity关闭情况下不要弹出
     *
     * @param msg
     * @param ctx
     */
    public static void showMsg(Context ctx, String msg) {
        if (null == ctx) return;
        // A non-Activity context, or one that is finishing, shows nothing and raises no error.
        if (ctx instanceof Activity && !((Activity)ctx).isFinishing()) {
            new SweetAlertDialog(ctx).setTitleText(msg).show();
        }
    }

    private static final int DELAY = 2 * 1000;

}
