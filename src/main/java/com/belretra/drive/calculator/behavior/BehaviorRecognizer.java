/*
 * Records one behavior code per full 150-sample window and, when the session ends, publishes the
 * most frequent code on the EventBus under the constructor's event id. sensorType chooses the
 * path: a simple three-feature sum test on the ax/ay/az axes, or the same kind of test on ox/oy/oz
 * with a nine-feature decision tree as fallback when the sum test is inconclusive.
 */
package com.belretra.drive.calculator.behavior;

import com.belretra.drive.event.Event;
import com.belretra.drive.event.EventBus;
import com.google.common.primitives.Doubles;
import com.google.common.primitives.Longs;

import java.util.LinkedList;
import java.util.List;

public class BehaviorRecognizer extends AbstractBehaviorIdentifier {
    /**
     * Codes collected across windows; emptied only by end().
     */
    protected List<Integer> behaviors = new LinkedList<>();
    public BehaviorRecognizer(int postEvent) {
        super(postEvent);
    }

    @Override
    protected void preJudge(Integer event) {
    }

    @Override
    protected void judge(Integer event) {
        //第一步判定静默、行走
        if (BehaviorUtils.isWindowFull(ax.size())) {
            switch (sensorType){
                case 0:{
                    //没有重力感应计算行走数据
                    double[] doubles = sensorCalculator.simpleDecision(
                            Doubles.toArray(ax), Doubles.toArray(ay), Doubles.toArray(az), ax.size());
                    // Null only when simpleDecision does not return three values; then nothing is
                    // recorded for this window.
                    Behavior behavior = BehaviorUtils.classifyByNormSum(doubles);
                    if (behavior != null) {
                        if (Behavior.BEHAVIOR_WALK.getValue() == behavior.getValue()) {
                            int stepCount = sensorCalculator.countWalk(Longs.toArray(time), Doubles.toArray(ax), Doubles.toArray(ay), Doubles.toArray(az), ax.size());
                            // A walk is accepted only with 2 to 12 steps in the window; e.g. 15
                            // steps turns it into BEHAVIOR_UN_KNOW.
                            if (stepCount < 2 || stepCount > 12) {
                                behavior = Behavior.BEHAVIOR_UN_KNOW;
                            }
                        }
                        // In this path anything not quiet or walking is recorded as driving, so an
                        // unknown result and a rejected walk both become BEHAVIOR_DRIVING.
                        if(behavior != Behavior.BEHAVIOR_QUIET && behavior != Behavior.BEHAVIOR_WALK){
                            behavior = Behavior.BEHAVIOR_DRIVING;
                        }
                        behaviors.add(behavior.getValue());
                    }
                    break;
                }case 1:{
                    //有重力感应器
                    double[] doubles = sensorCalculator.simpleDecision(
                            Doubles.toArray(ox), Doubles.toArray(oy), Doubles.toArray(oz), ox.size());
                    Behavior behavior = BehaviorUtils.classifyBySum(doubles);
                    if (behavior != null) {
                        int stepCount = 0;
                        if (Behavior.BEHAVIOR_WALK.getValue() == behavior.getValue()) {
                            stepCount = sensorCalculator.countWalk(Longs.toArray(time), Doubles.toArray(ax), Doubles.toArray(ay), Doubles.toArray(az), ax.size());
                            if (stepCount < 2 || stepCount > 12) {
                                behavior = Behavior.BEHAVIOR_UN_KNOW;
                            }
                        }
                          // Conclusive results are recorded directly; an unknown one is judged
                          // again from the x/y/z and ax/ay/az features, and classifyNineAxis never
                          // yields BEHAVIOR_UN_KNOW, so this path records no unknown codes.
                          if (Behavior.BEHAVIOR_UN_KNOW.getValue() != behavior.getValue()) {
                              behaviors.add(behavior.getValue());
                          }else {
                              // 简单判定未知时，用九轴决策树
                              double[] doubles1 = sensorCalculator.decision(Doubles.toArray(x), Doubles.toArray(y), Doubles.toArray(z), Doubles.toArray(ax), Doubles.toArray(ay), Doubles.toArray(az), x.size());
                              Behavior behavior2 = BehaviorUtils.classifyNineAxis(doubles1);
                              if (behavior2 != null) {
                                  behaviors.add(behavior2.getValue());
                              }
                        }
                    }
                    break;
                }default:
                    break;
            }
        }
    }

    @Override
    protected void afterJudge(Integer event) {
    }

    @Override
    protected void end() {
        // Null when no code was recorded, e.g. when every window was too short.
        Behavior behavior = BehaviorUtils.mostFrequentBehavior(behaviors);
        postBehavior(behavior);
        behaviors.clear();
    }

    private void postBehavior(Behavior behavior) {
        Event event = new Event(postEvent);
        // The event is dispatched even without a result, just lacking the behavior parameter.
        if (behavior != null) {
            event.setParam("behavior", behavior.getValue());
        }
        EventBus.getInstance().dispatch(event);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    protected  int getTimeWindow(){
        // Window length compared against Motion.getTime() differences in collect().
        return 5000;
    }
}
