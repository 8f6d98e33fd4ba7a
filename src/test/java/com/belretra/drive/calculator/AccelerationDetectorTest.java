/*
 * Checks that AccelerationDetector, given GPS speeds one second apart, finds one hard brake and
 * one brisk start. Fixes are added after reset, events are taken in polls until two arrive, and
 * clear ends the run.
 */
package com.belretra.drive.calculator;

import com.belretra.drive.model.CarAccelerateBean;
import com.belretra.drive.model.GpsLocationBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccelerationDetectorTest {

    /**
     * Speeds one second apart cut into windows of one trend: a hard brake and a brisk start are
     * events with their strongest step (rounded to 0.1 m/s²) and mean; a gentle slowing is none.
     */
    @Test
    public void windowsOfOneTrendGiveBrakingAndAcceleration() throws Exception {
        AccelerationDetector detector = new AccelerationDetector();
        detector.reset();
        // 50→35→20 km/h drops 15 km/h a second, about 4.17 m/s², rounded to 4.2; 20 to 16 loses
        // only 1 km/h a second; 16→26 gains 2.78 m/s², giving 2.8.
        float[] speeds = {50, 50, 50, 35, 20, 20, 20, 20, 19, 18, 17, 16, 16, 16, 26, 36, 46, 46, 46};
        for (int i = 0; i < speeds.length; i++) {
            detector.add(new GpsLocationBean(speeds[i], 0, 1000L * i));
        }
        List<CarAccelerateBean> events = new ArrayList<>();
        // Polls up to 100 times, 20 ms apart, stopping once both events are taken.
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            events.addAll(detector.takeAccelerations());
            Thread.sleep(20);
        }
        detector.clear();

        assertEquals(2, events.size());
        CarAccelerateBean brake = events.get(0);
        assertFalse(brake.isAccelerate());
        assertEquals(-4.2f, brake.getMaxAcceleration(), 0.001f);
        // From 2000 to 5000 ms the speed falls from 50 to 20 km/h, 8.33 m/s over 3 s, a mean of
        // -2.78, rounded to -2.8.
        assertEquals(-2.8f, brake.getAvgAcceleration(), 0.001f);
        assertEquals(35f, brake.getMaxAccSpeed(), 0.001f);
        assertEquals(2000L, (long) brake.getStartTime());
        assertEquals(5000L, (long) brake.getEndTime());
        CarAccelerateBean start = events.get(1);
        assertTrue(start.isAccelerate());
        assertEquals(2.8f, start.getMaxAcceleration(), 0.001f);
    }
}
