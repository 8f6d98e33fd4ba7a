/*
 * Sums the time spent in slow driving runs that end in a stop, over GPS points taken from the
 * buffer. Points collect in pendingBeans between calls. A zero-speed point closes the pending run
 * if the run has more than one point and at least one of them is moving. The run's time span is
 * added when its time-weighted average speed is below 15. The result is a one-element list with
 * the total, or null when nothing was drained.
 */
package com.belretra.drive.calculator;

import com.belretra.drive.model.GpsLocationBean;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import wyb.wykj.com.wuyoubao.util.CollectionUtils;

public class StopTimeCalculator extends DataBuffer<Long, GpsLocationBean> {
    /**
     * Holds the open run across calcStopTime calls, so a run split between two batches is still
     * timed; clear() empties it.
     */
    private LinkedList<GpsLocationBean> pendingBeans = new LinkedList<>();

    @Override
    public void clear() {
        pendingBeans.clear();
        super.clear();
    }

    public List<Long> calcStopTime() {
        List<GpsLocationBean> queue = drain();

        if (queue != null && !queue.isEmpty()) {

            // 停车时间
            long time = 0;
            ArrayList<GpsLocationBean> sagment = new ArrayList<>();

            // 遇到速度为 0 的点时，若之前的数据中有移动且平均速度较低，则累加其时长
            for (GpsLocationBean gpsLocationBean : queue) {
                if (gpsLocationBean.getG_speed() == 0 && pendingBeans.size() > 1 && !isAllStopped(pendingBeans)) {
                    // Each run is averaged and timed on its own.
                    sagment.clear();
                    sagment.addAll(pendingBeans);
                    if (CollectionUtils.isNotEmpty(sagment) && averageSpeed(sagment) < 15) {
                        long endTime = sagment.get(sagment.size() - 1).getG_time();
                        long startTime = sagment.get(0).getG_time();
                        // Example: a run from time 1000 to 61000 adds 60000, in getG_time units.
                        time += endTime - startTime;
                    }
                    pendingBeans.clear();
                    // The stopping point becomes the first point of the next run.
                    pendingBeans.add(gpsLocationBean);
                } else {
                    pendingBeans.add(gpsLocationBean);
                }
            }
            return Lists.newArrayList(time);
        }
        return null;
    }

    /**
     * True for an empty list or one with no positive speed; null entries are skipped.
     */
    private boolean isAllStopped(List<GpsLocationBean> beans) {

        boolean flag = true;

        if (!CollectionUtils.isEmpty(beans)) {
            for (GpsLocationBean bean : beans) {
                if (bean != null && bean.getG_speed() > 0) {
                    flag = false;
                    break;
                }
            }
        }

        return flag;
    }

    /**
     * Weights each moving point's speed by the whole seconds since the previous point; stopped
     * points add nothing but still move pre forward. Example: points at 0 ms (speed 10), 2000 ms
     * (20) and 3000 ms (0) give 40 over 2 s, so 20.
     */
    private float averageSpeed(List<GpsLocationBean> beans) {

        float average = 0;
        if (!CollectionUtils.isEmpty(beans)) {
            long pre = beans.get(0).getG_time();
            long countTime = 0;
            float countSpeed = 0;
            for (GpsLocationBean bean : beans) {

                if (bean != null && bean.getG_speed() > 0) {
                    long time = (bean.getG_time() - pre) / 1000;
                    countTime += time;
                    countSpeed += bean.getG_speed() * time;
                }
                pre = bean.getG_time();
            }
            average = countSpeed / countTime;
        }
        return average;
    }
}
