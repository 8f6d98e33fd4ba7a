/*
 * Lays out a one-button dialog in code: a white vertical panel holding a centred message, with a
 * full-width blue button under it. The setters return the dialog, so calls can be chained before
 * show(). The click handler reads the listener field only when the button is tapped, so a listener
 * set after construction, or even after showing, still takes effect.
 */
package wyb.wykj.com.wuyoubao.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import wyb.wykj.com.wuyoubao.util.DensityUtil;

/**
 * 一个按钮的提示框: a message and one confirm button, styled like the app's other dialogs. The
 * confirm listener decides whether the dialog closes; without one the button just closes it.
 */
public class BanmaDialog extends Dialog {

    private TextView mTitleTextView;
    private TextView mConfirmButton;
    private OnSweetClickListener mConfirmClickListener;

    public BanmaDialog(Context context) {
        super(context);
        // This must run before setContentView below, because the platform refuses window features
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20 dp is converted to pixels once and used both as the panel's padding and as the gap
        // above the button.
        int padding = DensityUtil.dip2px(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);

        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.BLACK);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTitleTextView.setGravity(Gravity.CENTER);
        layout.addView(mTitleTextView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mConfirmButton = new TextView(context);
        mConfirmButton.setGravity(Gravity.CENTER);
        mConfirmButton.setTextColor(Color.WHITE);
        mConfirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mConfirmButton.setBackgroundColor(Color.parseColor("#52ABF0"));
        // The button spans the panel's width at a fixed 40 dp height.
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 40));
        buttonLp.topMargin = padding;
        layout.addView(mConfirmButton, buttonLp);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog stays open unless the listener dismisses it; the
                // listener receives this dialog so that it can.
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onClick(BanmaDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        setContentView(layout);
    }

    public BanmaDialog setTitleText(String text) {
        mTitleTextView.setText(text);
        return this;
    }

    public BanmaDialog setConfirmText(String text) {
        mConfirmButton.setText(text);
        return this;
    }

    /**
     * Passing null restores the default, in which the button simply closes the dialog.
     */
    public BanmaDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public interface OnSweetClickListener {
        void onClick(BanmaDialog banmaDialog);
    }
}
