/*
 * addDate shifts a date by whole days and keeps the time of day. From 2016-02-28 10:30, adding 1
 * gives 29 February because 2016 is a leap year, adding 2 gives 1 March, and adding -1 gives the
 * 27th.
 */
package wyb.wykj.com.wuyoubao.util;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CalendarUtilTest {

    @Test
    public void addDateMovesByDaysAcrossMonthAndLeapYear() {
        Date date = CalendarUtil.toDate("2016-02-28 10:30", "yyyy-MM-dd HH:mm");
        assertEquals("2016-02-29 10:30", CalendarUtil.toString(CalendarUtil.addDate(date, 1), "yyyy-MM-dd HH:mm"));
        assertEquals("2016-03-01", CalendarUtil.toString(CalendarUtil.addDate(date, 2), "yyyy-MM-dd"));
        assertEquals("2016-02-27", CalendarUtil.toString(CalendarUtil.addDate(date, -1), "yyyy-MM-dd"));
    }

    @Test
    public void dayTextsRoundTripAndBadTextGivesNull() {
        Date day = DateUtils.stringParseDate("2016-03-01");
        assertEquals("2016-03-01", DateUtils.dateParseString(day.getTime()));
        // The six-character text is too short for the twelve-character pattern, so toDate returns
        // null instead of throwing.
        assertNull(CalendarUtil.toDate("201603", "yyyyMMddHHmm"));
    }
}
