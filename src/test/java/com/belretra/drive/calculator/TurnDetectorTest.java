package com.belretra.drive.calculator;

import com.belretra.drive.model.CarTurningBean;
import com.belretra.drive.model.GpsLocationBean;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TurnDetectorTest {

    /**
     * Bearings one second apart: 20 fixes straight on, the turn, 20 fixes on the new heading.
     */
    private List<CarTurningBean> drive(float... turn) {
        return driveWithTurnGap(1000, turn);
    }

    /** The same, with the turn's fixes the gap (ms) apart. */
    private List<CarTurningBean> driveWithTurnGap(long gap, float... turn) {
        TurnDetector detector = new TurnDetector();
        detector.reset();
        long time = 0;
        float bearing = 0;
        for (int i = 0; i < 20; i++) {
            detector.add(new GpsLocationBean(40, bearing, time += 1000));
        }
        for (float b : turn) {
            bearing = b;
            detector.add(new GpsLocationBean(30, bearing, time += gap));
        }
        for (int i = 0; i < 20; i++) {
            detector.add(new GpsLocationBean(40, bearing, time += 1000));
        }
        return detector.detectTurns();
    }

    /**
     * A turn is told right or left by its trace, measured from the heading before to the one
     * after, with its fastest rate of turning; a bend under 45 degrees and a straight road are no
     * turn.
     */
    @Test
    public void turnsAreFoundAndToldApart() {
        List<CarTurningBean> right = drive(35, 70, 105);
        assertEquals(1, right.size());
        assertEquals(CarTurningBean.RIGHT, (int) right.get(0).getTurnType());
        assertEquals(105f, right.get(0).getTurnAngle(), 1f);
        assertEquals(35f, right.get(0).getMaxAngleChangeSpeed(), 0.01f);
        // fixes under a second apart count as one second, not as an endless rate
        assertEquals(35f, driveWithTurnGap(500, 35, 70, 105).get(0).getMaxAngleChangeSpeed(), 0.01f);

        List<CarTurningBean> left = drive(330, 300, 270);
        assertEquals(1, left.size());
        assertEquals(CarTurningBean.LEFT, (int) left.get(0).getTurnType());
        assertEquals(90f, left.get(0).getTurnAngle(), 1f);

        assertTrue(drive(15, 30).isEmpty());
        assertTrue(drive().isEmpty());
    }
}
