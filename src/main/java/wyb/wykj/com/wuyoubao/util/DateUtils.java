package wyb.wykj.com.wuyoubao.util;

import java.util.Date;

/**
 * Day dates as the forms show them, "yyyy-MM-dd".
 */
public class DateUtils {

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * The day of the given milliseconds as "yyyy-MM-dd".
     */
    public static String dateParseString(long millis) {
        return CalendarUtil.toString(new Date(millis), DATE_PATTERN);
    }

    /**
     * The start of the day that a "yyyy-MM-dd" text names, or null when it is no such date.
     */
    public static Date stringParseDate(String text) {
        return CalendarUtil.toDate(text, DATE_PATTERN);
    }
}
