package wyb.wykj.com.wuyoubao.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic and formatting with SimpleDateFormat patterns, in the device's time zone.
 */
public class CalendarUtil {

    public static Date getCurrentDate() {
        return new Date();
    }

    /**
     * The date moved by the given number of days (negative moves back), same time of day.
     */
    public static Date addDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static String toString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return toString(date, pattern);
    }

    /**
     * The text read with the pattern, or null when it does not match.
     */
    public static Date toDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
