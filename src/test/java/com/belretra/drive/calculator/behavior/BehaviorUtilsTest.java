package com.belretra.drive.calculator.behavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BehaviorUtilsTest {

    /**
     * The spread of the three axes tells a still phone from a walking one; in between it is
     * unknown. Linear acceleration and the accelerometer have their own bounds.
     */
    @Test
    public void theSpreadOfTheAxesTellsQuietFromWalking() {
        assertEquals(Behavior.BEHAVIOR_QUIET, BehaviorUtils.classifyBySum(new double[]{0.05, 0.05, 0.05}));
        assertEquals(Behavior.BEHAVIOR_UN_KNOW, BehaviorUtils.classifyBySum(new double[]{0.5, 0.5, 0.5}));
        assertEquals(Behavior.BEHAVIOR_WALK, BehaviorUtils.classifyBySum(new double[]{0.9, 0.9, 0.9}));
        assertEquals(Behavior.BEHAVIOR_QUIET, BehaviorUtils.classifyByNormSum(new double[]{0.175, 0, 0}));
        assertEquals(Behavior.BEHAVIOR_UN_KNOW, BehaviorUtils.classifyByNormSum(new double[]{1.5, 1.5, 1.0}));
        assertEquals(Behavior.BEHAVIOR_WALK, BehaviorUtils.classifyByNormSum(new double[]{1.5, 1.5, 1.1}));
        assertNull(BehaviorUtils.classifyBySum(new double[]{1, 1}));
    }

    /**
     * The nine-axis tree: still below the third group's 3.078; a phone in the hand ("play") with
     * small readings counts as driving.
     */
    @Test
    public void theNineAxisTree() {
        assertEquals(Behavior.BEHAVIOR_QUIET, BehaviorUtils.classifyNineAxis(new double[]{0, 0, 0, 0, 0, 0, 1, 1, 1}));
        assertEquals(Behavior.BEHAVIOR_DRIVING, BehaviorUtils.classifyNineAxis(new double[]{0, 0.2, 0, 0, 0, 0, 1, 1, 2}));
        assertEquals(Behavior.BEHAVIOR_DRIVING, BehaviorUtils.classifyNineAxis(new double[]{0, 0.05, 0, 5, 5, 0, 1, 1, 2}));
        assertEquals(Behavior.BEHAVIOR_PLAY, BehaviorUtils.classifyNineAxis(new double[]{0, 0.05, 0, 15, 15, 0, 1, 1, 2}));
        assertEquals(Behavior.BEHAVIOR_WALK, BehaviorUtils.classifyNineAxis(new double[]{0, 1, 0, 0, 0, 0, 0.5, 1, 2}));
    }

    /**
     * A sampling of the most frequent behaviour decides; windows are thinned evenly to 150.
     */
    @Test
    public void theMostFrequentBehaviourWins() {
        assertEquals(Behavior.BEHAVIOR_DRIVING, BehaviorUtils.mostFrequentBehavior(Arrays.asList(4, 2, 4, 0)));
        assertNull(BehaviorUtils.mostFrequentBehavior(new ArrayList<Integer>()));
        assertNull(BehaviorUtils.mostFrequentBehavior(Arrays.asList(-1, -1, 4)));

        List<Integer> window = new ArrayList<>();
        for (int i = 0; i < 250; i++) {
            window.add(i);
        }
        List sampled = BehaviorUtils.sampleEvenly(window, 150);
        assertEquals(150, sampled.size());
        assertEquals(0, sampled.get(0));
        assertEquals(true, BehaviorUtils.isWindowFull(sampled.size()));
    }
}
