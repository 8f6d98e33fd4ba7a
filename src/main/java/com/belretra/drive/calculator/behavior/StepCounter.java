/*
 * Adds up the steps of every window judged as walking and, when the session ends, posts the total
 * under the constructor's event id, then restarts from zero.
 */
package com.belretra.drive.calculator.behavior;

import com.belretra.drive.event.Event;
import com.belretra.drive.event.EventBus;
import com.google.common.primitives.Doubles;
import com.google.common.primitives.Longs;

/**
 * @Description: 行走步数计算
 */
public class StepCounter extends AbstractBehaviorIdentifier{
    /**
     * Running total across windows; reset only in end().
     */
    private int stepCount=0;
    public StepCounter(int postEvent) {
        super(postEvent);
    }

    @Override
    protected void preJudge(Integer event) {

    }

    @Override
    protected void judge(Integer event) {
        if (BehaviorUtils.isWindowFull(ax.size())) {
            Behavior behavior=null;
            // Sensor types other than 0 and 1 leave the window uncounted.
            switch (sensorType){
                case 0:{
                    double[] doubles = sensorCalculator.simpleDecision(Doubles.toArray(ax), Doubles.toArray(ay), Doubles.toArray(az), ax.size());
                    //没有重力感应计算行走数据
                    behavior = BehaviorUtils.classifyByNormSum(doubles);
                    break;
                }case 1:{
                    //有重力感应器
                    double[] doubles = sensorCalculator.simpleDecision(
                            Doubles.toArray(ox), Doubles.toArray(oy), Doubles.toArray(oz), ox.size());
                    behavior = BehaviorUtils.classifyBySum(doubles);
                    break;
                }default:
                    return;
            }
            if (behavior != null) {
                if (Behavior.BEHAVIOR_WALK.getValue() == behavior.getValue()) {
                    // Unlike BehaviorRecognizer, the step count is added without the 2 to 12 range
                    // check.
                    stepCount += sensorCalculator.countWalk(Longs.toArray(time), Doubles.toArray(ax), Doubles.toArray(ay), Doubles.toArray(az), ax.size());
                }
            }
        }
    }

    @Override
    protected void afterJudge(Integer event) {
    }

    @Override
    protected void end() {
        // A zero total is posted as well, e.g. when no window was judged walking.
        postSteps(stepCount);
        stepCount=0;
    }

    private void postSteps(int stepCount) {
        Event event = new Event(postEvent);
        event.setParam("steps",stepCount);
        EventBus.getInstance().dispatch(event);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    protected int getTimeWindow() {
        return 5000;
    }
}
