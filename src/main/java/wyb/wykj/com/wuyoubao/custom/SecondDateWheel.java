package wyb.wykj.com.wuyoubao.custom;

import android.content.Context;

import java.util.Calendar;

import wyb.wykj.com.wuyoubao.custom.wheel.views.WheelView;

/**
 * 月日选择: a month and a day wheel for a date that comes back every year, such as an insurance
 * expiry. It opens on today and hands the picked parts to the listener as "03", "15". The day
 * wheel counts February's 29th, which some years have.
 */
public class SecondDateWheel extends BaseDateWheel {

    // a leap year, so that every month has all the days it can have
    private static final int ANY_LEAP_YEAR = 2000;

    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private OnBirthListener listener;

    public SecondDateWheel(Context context) {
        super(context);
        Calendar today = Calendar.getInstance();
        monthWheel = addWheel(1, 12, today.get(Calendar.MONTH) + 1);
        dayWheel = addWheel(1, 31, today.get(Calendar.DAY_OF_MONTH));
        updateDays(dayWheel, ANY_LEAP_YEAR, valueOf(monthWheel));
    }

    public void setBirthdayListener(OnBirthListener listener) {
        this.listener = listener;
    }

    /**
     * Turns the wheels to the given month and day ("03", "15"). Parts that are not numbers leave
     * their wheel where it is.
     */
    public void setData(String month, String day) {
        try {
            monthWheel.setCurrentItem(Integer.parseInt(month.trim()) - 1);
            updateDays(dayWheel, ANY_LEAP_YEAR, valueOf(monthWheel));
            dayWheel.setCurrentItem(Integer.parseInt(day.trim()) - 1);
        } catch (NumberFormatException e) {
            // keeps the wheels as they are
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == monthWheel) {
            updateDays(dayWheel, ANY_LEAP_YEAR, valueOf(monthWheel));
        }
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.onClick(twoDigits(valueOf(monthWheel)), twoDigits(valueOf(dayWheel)));
        }
    }

    public interface OnBirthListener {
        void onClick(String month, String day);
    }
}
