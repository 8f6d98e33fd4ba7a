/*
 * Keeps the clear icon in the right compound-drawable slot and shows or hides it through
 * setClearIconVisible, which replaces only that slot. Focus changes and text changes both decide
 * its visibility. hasFoucs mirrors the last focus state, so text typed or set while unfocused
 * shows no icon. A touch released over the icon's column empties the text, and that text change
 * then hides the icon.
 */
package wyb.wykj.com.wuyoubao.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: the right compound drawable shows while the field has focus and text, and a
 * tap on it empties the field. Without a right drawable in the layout the platform's clear icon is
 * used.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    /**
     * Starts false and is updated only by onFocusChange.
     */
    private boolean hasFoucs;

    public ClearEditText(Context context, AttributeSet attrs) {
        // The default editTextStyle gives the usual EditText look and behaviour.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Compound drawables come in the order left, top, right, bottom, so index 2 is the right
        // one.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables uses the bounds as given, so the drawable needs bounds set here or
        // it draws with none.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch released inside the icon's column clears the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The span runs from the width minus the total right padding (drawable plus padding)
            // to the width minus the plain padding, which is the icon's column; the vertical
            // position is not checked.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                // setText fires onTextChanged, which hides the icon while the field is focused.
                setText("");
            }
        }
        // The event still goes to EditText, so cursor placement and the keyboard keep working.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // The left, top and bottom drawables are passed back unchanged.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Unfocused text changes leave the icon as it is.
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
