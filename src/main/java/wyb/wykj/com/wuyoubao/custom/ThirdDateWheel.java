package wyb.wykj.com.wuyoubao.custom;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import wyb.wykj.com.wuyoubao.custom.wheel.views.WheelView;

/**
 * 年月日选择: a year, month and day wheel. It opens on the date given ("yyyy-MM-dd"), or on today
 * when none is given, and hands the picked parts to the listener as "2015", "03", "01".
 */
public class ThirdDateWheel extends BaseDateWheel {

    /**
     * Years back from this year that a past date may go, e.g. a car's first registration.
     */
    public static final int PAST_YEARS = 30;

    private final int firstYear;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private OnBirthListener listener;

    /**
     * A past date: from PAST_YEARS ago up to this year.
     */
    public ThirdDateWheel(Context context, String date) {
        this(context, date, thisYear() - PAST_YEARS, thisYear());
    }

    /**
     * A coming date: from this year to the given number of years ahead.
     */
    public ThirdDateWheel(Context context, String date, int yearsAhead) {
        this(context, date, thisYear(), thisYear() + yearsAhead);
    }

    /**
     * A coming date: from this year up to the given year, and at least to the next.
     */
    public ThirdDateWheel(Context context, int lastYear) {
        this(context, null, thisYear(), Math.max(thisYear() + 1, lastYear));
    }

    private ThirdDateWheel(Context context, String date, int firstYear, int lastYear) {
        super(context);
        this.firstYear = firstYear;
        Calendar start = Calendar.getInstance();
        if (date != null) {
            try {
                start.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
            } catch (ParseException e) {
                // not a date: opens on today
            }
        }
        yearWheel = addWheel(firstYear, lastYear, start.get(Calendar.YEAR));
        monthWheel = addWheel(1, 12, start.get(Calendar.MONTH) + 1);
        dayWheel = addWheel(1, 31, start.get(Calendar.DAY_OF_MONTH));
        updateDays(dayWheel, valueOf(yearWheel), valueOf(monthWheel));
    }

    private static int thisYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public void setBirthdayListener(OnBirthListener listener) {
        this.listener = listener;
    }

    /**
     * Turns the wheels to the given date; parts out of range stop at the nearest end.
     */
    public void setData(int year, int month, int day) {
        yearWheel.setCurrentItem(year - firstYear);
        monthWheel.setCurrentItem(month - 1);
        updateDays(dayWheel, valueOf(yearWheel), valueOf(monthWheel));
        dayWheel.setCurrentItem(day - 1);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel != dayWheel) {
            updateDays(dayWheel, valueOf(yearWheel), valueOf(monthWheel));
        }
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.onClick(String.valueOf(valueOf(yearWheel)), twoDigits(valueOf(monthWheel)), twoDigits(valueOf(dayWheel)));
        }
    }

    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }
}
