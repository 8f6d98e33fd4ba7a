/*
 * Base class for the date pickers. The constructor builds the bar and an empty row, and each
 * subclass calls addWheel once per field, from left to right. This class registers itself as every
 * wheel's changing listener but leaves onChanged to the subclass, which calls updateDays when a
 * month or year moves. A wheel stores only an item index into a NumberAdapter starting at its
 * first number, so valueOf adds that first number back to get the value shown. Cancel dismisses
 * the popup, while confirm only calls the subclass's onConfirm.
 */
package wyb.wykj.com.wuyoubao.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import wyb.wykj.com.wuyoubao.custom.wheel.adapters.AbstractWheelTextAdapter;
import wyb.wykj.com.wuyoubao.custom.wheel.views.OnWheelChangedListener;
import wyb.wykj.com.wuyoubao.custom.wheel.views.WheelView;
import wyb.wykj.com.wuyoubao.util.DensityUtil;

/**
 * Popup of the date wheels: a bar with cancel and confirm over a row of number wheels. The day
 * wheel follows the month (and year) picked, so the day never passes the month's end.
 */
abstract class BaseDateWheel extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {

    protected final Context context;
    private final LinearLayout wheels;
    private final TextView confirm;

    BaseDateWheel(Context context) {
        this.context = context;
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = barButton("取消", Gravity.LEFT | Gravity.CENTER_VERTICAL);
        confirm = barButton("确定", Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // Zero width with weight 1 splits the bar equally between cancel and confirm, each 44 dp
        // tall.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, DensityUtil.dip2px(context, 44), 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, DensityUtil.dip2px(context, 44), 1));
        view.addView(bar);

        // The row starts empty and is filled by addWheel, one equal-width column per wheel.
        wheels = new LinearLayout(context);
        view.addView(wheels);

        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // with a background, focusable and outside-touchable, a touch outside or back dismisses it
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private TextView barButton(String text, int gravity) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(gravity);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        button.setTextColor(Color.parseColor("#52ABF0"));
        button.setPadding(DensityUtil.dip2px(context, 16), 0, DensityUtil.dip2px(context, 16), 0);
        return button;
    }

    /**
     * Adds a wheel of the numbers from first to last, showing the one given (kept in range).
     */
    protected WheelView addWheel(int first, int last, int current) {
        WheelView wheel = new WheelView(context);
        wheel.setVisibleItems(5);
        setRange(wheel, first, last, current);
        // Every change on this wheel reaches the subclass's onChanged.
        wheel.addChangingListener(this);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    protected void setRange(WheelView wheel, int first, int last, int current) {
        // Clamps the value into range; for example, first 1, last 30 and current 31 give 30, which
        // is item index 29.
        current = Math.max(first, Math.min(last, current));
        // A new adapter replaces the old one; valueOf and updateDays rely on every wheel having a
        // NumberAdapter set here.
        wheel.setViewAdapter(new NumberAdapter(first, last));
        wheel.setCurrentItem(current - first);
    }

    /**
     * Precondition: the wheel was filled by setRange. For example, an adapter starting at 1 with
     * item 4 selected gives 5.
     */
    protected static int valueOf(WheelView wheel) {
        return numbers(wheel).first + wheel.getCurrentItem();
    }

    /**
     * Makes the day wheel count the days of the given month, keeping the day picked where it
     * still exists.
     */
    protected void updateDays(WheelView dayWheel, int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clears every field so that only the year, month and day set next define the date.
        calendar.clear();
        // Calendar months are zero-based, so month 2 becomes 1, which is February.
        calendar.set(year, month - 1, 1);
        // For example, year 2000 with month 2 gives 29 days, and year 2001 gives 28.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The wheel is rebuilt only when its day count changes, and the old day is clamped; for
        // example, moving from day 31 of a 31-day month to April leaves the wheel on 30.
        if (numbers(dayWheel).last != days) {
            setRange(dayWheel, 1, days, valueOf(dayWheel));
        }
    }

    /**
     * Locale.US keeps ASCII digits whatever the device locale; 5 becomes "05".
     */
    protected static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button dismisses here; confirm runs onConfirm alone.
        if (v == confirm) {
            onConfirm();
        } else {
            dismiss();
        }
    }

    /**
     * Hands the picked date to the listener.
     */
    protected abstract void onConfirm();

    private static NumberAdapter numbers(WheelView wheel) {
        return (NumberAdapter) wheel.getViewAdapter();
    }

    private class NumberAdapter extends AbstractWheelTextAdapter {
        final int first;
        final int last;

        NumberAdapter(int first, int last) {
            super(BaseDateWheel.this.context, 0, 0, 0, 18, 18);
            this.first = first;
            this.last = last;
        }

        @Override
        public int getItemsCount() {
            // The range includes both ends, so 1..12 gives 12 items.
            return last - first + 1;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Each item shows its number in two digits, so index 0 of a range starting at 1 reads
            // "01".
            return twoDigits(first + index);
        }
    }
}
