package com.belretra.drive.calculator;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.belretra.drive.model.AddressBean;
import com.belretra.drive.model.CarSpeedBean;
import com.belretra.drive.model.GpsLocationBean;
import com.belretra.drive.model.RunningBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeedCalculatorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Message> messages = new ArrayList<>();
    private final SpeedCalculator calculator = new SpeedCalculator(app, new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    });

    private void add(long time, float speed) {
        calculator.add(new GpsLocationBean(speed, 0, time));
    }

    /**
     * On other roads speeding starts at 60 km/h: a run from the first fix at or above it to the
     * first slower one, its speed averaged, is a segment; one still open at the end of a batch is
     * finished in the next. The first fix of a batch is judged like the others.
     */
    @Test
    public void speedingRunsAreSegments() {
        calculator.start(false, new RunningBean(1000L, 0, 0, null));
        add(0, 70);
        add(1000, 50);
        add(2000, 65);
        add(3000, 75);
        add(4000, 55);
        add(5000, 61);
        List<CarSpeedBean> segments = calculator.collectSegments();
        assertEquals(2, segments.size());
        assertEquals(0L, (long) segments.get(0).getStarTime());
        assertEquals(1000L, (long) segments.get(0).getEndTime());
        assertEquals(2000L, (long) segments.get(1).getStarTime());
        assertEquals(4000L, (long) segments.get(1).getEndTime());
        assertEquals(2L, (long) segments.get(1).getTime());
        assertEquals(70f, segments.get(1).getSpeed(), 0.01f);

        add(6000, 40);
        add(7000, 40);
        segments = calculator.collectSegments();
        assertEquals(1, segments.size());
        assertEquals(5000L, (long) segments.get(0).getStarTime());
        assertEquals(6000L, (long) segments.get(0).getEndTime());
        assertNull(calculator.collectSegments());
        calculator.clear();
    }

    /**
     * Addresses set the road type from their receipt on: between two highway addresses the limit
     * is 120, and before the first too (a fix older than the first address); after the last one it
     * is the other roads' 60. The first address of a new trip goes to
     * the handler as its start address.
     */
    @Test
    public void theRoadSetsTheLimit() throws Exception {
        calculator.start(false, new RunningBean(1000L, 0, 0, null));
        address("G15沈海高速");
        long between = System.currentTimeMillis() + 1;
        Thread.sleep(5);
        address("G15沈海高速");
        long after = System.currentTimeMillis() + 1000;

        assertEquals(120f, calculator.minSpeedAt(between), 0f);
        assertEquals(120f, calculator.minSpeedAt(0L), 0f);
        assertEquals(60f, calculator.minSpeedAt(after), 0f);
        assertEquals(1, messages.size());
        assertEquals(5, messages.get(0).what);
        assertEquals(2000L, ((AddressBean) messages.get(0).obj).getGmtCreate());
        calculator.clear();
    }

    private void address(String street) {
        Intent intent = new Intent("running_address_brocacast");
        intent.putExtra("DATA_ADDRESS", JSON.toJSONString(new AddressBean("浙江", "杭州", null, street, "1号", 0)));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
