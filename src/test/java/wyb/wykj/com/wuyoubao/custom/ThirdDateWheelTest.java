/*
 * Sets a year, month and day on the date wheel popup with setData, then clicks its confirm button,
 * collecting what the birthday listener receives. A day past the end of the month must come back
 * as that month's last day, with month and day written in two digits.
 */
package wyb.wykj.com.wuyoubao.custom;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ThirdDateWheelTest {

    @Test
    public void thePickedDayNeverPassesTheEndOfTheMonth() {
        // The start date given here is replaced by each setData below.
        ThirdDateWheel wheel = new ThirdDateWheel(RuntimeEnvironment.getApplication(), "2016-01-31");
        final List<String> picked = new ArrayList<String>();
        wheel.setBirthdayListener(new ThirdDateWheel.OnBirthListener() {
            @Override
            public void onClick(String year, String month, String day) {
                picked.add(year + "-" + month + "-" + day);
            }
        });
        // the confirm button is the second one of the bar at the top of the popup
        ViewGroup bar = (ViewGroup) ((ViewGroup) wheel.getContentView()).getChildAt(0);

        wheel.setData(2016, 2, 29);
        bar.getChildAt(1).performClick();
        // 2015 is not a leap year, so February 31 must come back as the 28th, while 2016's
        // February 29 above stands; April 31 becomes the 30th.
        wheel.setData(2015, 2, 31);
        bar.getChildAt(1).performClick();
        wheel.setData(2015, 4, 31);
        bar.getChildAt(1).performClick();

        assertEquals(Arrays.asList("2016-02-29", "2015-02-28", "2015-04-30"), picked);
    }
}
