package com.belretra.drive.calculator;

import com.belretra.drive.model.GpsLocationBean;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class StopTimeCalculatorTest {

    private long time;

    private void add(StopTimeCalculator calculator, float... speeds) {
        for (float speed : speeds) {
            calculator.add(new GpsLocationBean(speed, 0, time));
            time += 1000;
        }
    }

    /**
     * A run that moved slowly (under 15 km/h on average) between two stops counts its span; a fast
     * run and a standing car count nothing; a run open at the end of a batch carries over.
     */
    @Test
    public void slowRunsBetweenStopsAreJamTime() {
        StopTimeCalculator calculator = new StopTimeCalculator();
        assertNull(calculator.calcStopTime());

        add(calculator, 0, 5, 10, 5, 0, 8, 0, 40, 40, 0, 0, 0, 0);
        // slow from 0 to 3 s and from 4 to 5 s; fast from 6 to 8 s
        assertEquals(Collections.singletonList(4000L), calculator.calcStopTime());

        add(calculator, 0, 0);
        assertEquals(Collections.singletonList(0L), calculator.calcStopTime());

        add(calculator, 6, 6);
        assertEquals(Collections.singletonList(0L), calculator.calcStopTime());
        add(calculator, 0);
        // the run began with the stop at 9 s, in the first batch
        assertEquals(Collections.singletonList(7000L), calculator.calcStopTime());
    }

    /** A trip that starts moving weighs its first fix by no gap, however late the clock. */
    @Test
    public void aRunThatStartsMovingIsWeighedFromItsFirstFix() {
        StopTimeCalculator calculator = new StopTimeCalculator();
        time = 1700000000000L;
        add(calculator, 5, 40, 40, 0);
        assertEquals(Collections.singletonList(0L), calculator.calcStopTime());
    }
}
