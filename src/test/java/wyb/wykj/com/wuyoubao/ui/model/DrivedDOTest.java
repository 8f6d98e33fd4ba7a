package wyb.wykj.com.wuyoubao.ui.model;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * A trip's score as the detail and the PK chart it: the whole score as it is, each part on the
 * radar kept within 40 to 100; its time in hours and minutes.
 */
public class DrivedDOTest {

    @Test
    public void theRadarHoldsTheScoreThenItsPartsWithin40And100() {
        DrivedDO trip = new DrivedDO();
        trip.setScore(35);
        trip.setTurnScore(25);
        trip.setBrakeScore(130);
        trip.setPeopleScore(100);
        trip.setSpeedScore(40);
        trip.setEnvScore(75);
        trip.setAccScore(39);
        assertArrayEquals(new float[]{35, 40, 100, 100, 40, 75, 40}, trip.getRadarSet(), 0f);
    }

    @Test
    public void theTimeCountsWholeMinutes() {
        DrivedDO trip = new DrivedDO();
        trip.setStartTime(new Date(0));
        trip.setEndTime(new Date((65 * 60 + 59) * 1000L));
        assertEquals("1:05", trip.getDurationString());
        assertEquals(65 * 60 + 59, trip.getDurationSecond());
        trip.setEndTime(new Date(9 * 60 * 1000L));
        assertEquals("0:09", trip.getDurationString());
    }
}
