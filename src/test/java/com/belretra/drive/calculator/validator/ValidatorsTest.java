package com.belretra.drive.calculator.validator;

import com.belretra.drive.model.CarTurningBean;
import com.belretra.drive.model.GpsLocationBean;
import com.belretra.drive.model.RunningBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValidatorsTest {

    private static GpsLocationBean fix(float speed, long time, double metresNorth) {
        GpsLocationBean fix = new GpsLocationBean(speed, 0, time);
        fix.setG_lat((float) (30 + metresNorth / 111320));
        fix.setG_lon(120);
        return fix;
    }

    /**
     * The first fix anchors the start; a fix further off than 30 m a second is dropped; reaching
     * 25 km/h starts a valid drive from the anchor, staying slower for 2 minutes an invalid one.
     */
    @Test
    public void aDriveStartsAtItsSpeed() {
        DriveStartValidator validator = new DriveStartValidator();
        assertFalse(validator.validate(fix(10, 0, 0)));
        assertFalse(validator.validate(fix(30, 1000, 100)));
        assertFalse(validator.validate(fix(15, 2000, 8)));
        assertTrue(validator.validate(fix(26, 3000, 15)));
        RunningBean start = validator.getResult();
        assertTrue(start.isValid());
        assertEquals(0L, (long) start.getStartTime());
        assertEquals(26f, start.getMaxSpeed(), 0f);
        assertEquals(15f, start.getDistance(), 0.5f);
        assertEquals(2, validator.getLocations().size());

        validator.reset();
        assertFalse(validator.validate(fix(10, 0, 0)));
        assertFalse(validator.validate(fix(10, 60000, 100)));
        assertTrue(validator.validate(fix(10, 121000, 200)));
        assertFalse(validator.getResult().isValid());
    }

    private static RunningBean trip(long minutes, float metres, float maxSpeed, float fromStart) {
        RunningBean trip = new RunningBean(1000L, metres, maxSpeed, null);
        trip.setEndTime(1000L + minutes * 60000);
        trip.setMaxDisFromStart(fromStart);
        return trip;
    }

    /**
     * A trip counts when it lasts 3 minutes, covers 1 km to 2000 km, peaks between 20 and 250 km/h
     * and gets 500 m from its start; the first rule it breaks names the refusal.
     */
    @Test
    public void aTripMustBeADrive() {
        RunningBeanValidator validator = new RunningBeanValidator();
        assertTrue(validator.validate(trip(10, 5000, 60, 2000)).isSuccess());
        assertTrue(validator.validate(trip(10, 5000, 60, 0)).isSuccess());
        assertEquals("行车时间过短", validator.validate(trip(2, 5000, 60, 2000)).getMsg());
        assertEquals("行车距离过短", validator.validate(trip(10, 900, 60, 2000)).getMsg());
        assertEquals("行车最大速度过低", validator.validate(trip(10, 5000, 15, 2000)).getMsg());
        assertEquals("行车速度无效", validator.validate(trip(10, 5000, 260, 2000)).getMsg());
        assertEquals("行车距离无效", validator.validate(trip(10, 2100000, 60, 2000)).getMsg());
        assertEquals("行车离起点最远距离过近", validator.validate(trip(10, 5000, 60, 300)).getMsg());
        assertEquals(403, validator.validate(trip(2, 5000, 60, 2000)).getRc());
    }

    /**
     * A turn needs a trace of 3 steps and 45 degrees, or a trace both ways.
     */
    @Test
    public void aTurnMustBeSharpEnough() {
        TurnCornerValidator validator = new TurnCornerValidator();
        CarTurningBean turn = new CarTurningBean(0L, 5000L);
        turn.setTrace(Arrays.asList(2, 2, 2));
        turn.setTurnType(CarTurningBean.RIGHT);
        turn.setTurnAngle(50f);
        assertTrue(validator.validate(turn));
        turn.setTurnAngle(40f);
        assertFalse(validator.validate(turn));
        turn.setTurnType(CarTurningBean.MIXED);
        assertTrue(validator.validate(turn));
        turn.setTrace(Arrays.asList(1, 2));
        assertFalse(validator.validate(turn));
    }
}
