/*
 * Detects acceleration and braking runs in a stream of GPS points on a worker thread. add() queues
 * points, and the thread that reset() starts runs processLoop. processLoop feeds each point to
 * pushWindow, which grows a window while speed keeps moving one way. pushWindow hands back the
 * finished window when the trend breaks, time runs out or speed jumps. Each finished window is
 * reduced to its steepest step and stored for takeAccelerations() if that step passes
 * DriveConstants.MIN_ACC_THRESHOLD. All shared state is guarded by monitor.
 */
package com.belretra.drive.calculator;

import com.belretra.drive.model.CarAccelerateBean;
import com.belretra.drive.model.GpsLocationBean;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import wyb.wykj.com.wuyoubao.constant.DriveConstants;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;

public class AccelerationDetector extends DataBuffer<CarAccelerateBean, GpsLocationBean> {
    private LinkedList<GpsLocationBean> speedQueue = new LinkedList<GpsLocationBean>();
    /**
     * Guards speedQueue, window, results, running and worker, and is the object the worker waits
     * on.
     */
    private Object monitor = new Object();
    private boolean running = false;
    private Thread worker;
    /**
     * Points of the run being built; pushWindow changes it only while the caller holds monitor.
     */
    private List<GpsLocationBean> window = new ArrayList<GpsLocationBean>();
    private List<CarAccelerateBean> results = new ArrayList<CarAccelerateBean>();


    /**
     * Each call starts a new processLoop thread and any earlier one exits. clear() sets running
     * false and wakes a thread blocked in wait().
     */
    @Override
    public void reset() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                processLoop();
            }
        });
        synchronized (monitor) {
            window.clear();
            speedQueue.clear();
            results.clear();
            running = true;
            worker = thread;
            monitor.notifyAll();
        }
        // Started only after worker is set under monitor, so its first isCurrentWorker() check
        // passes; an older thread woken by notifyAll finds another worker and breaks out.
        thread.start();
    }

    @Override
    public void clear() {
        // A worker woken here sees running false and exits; a window still in progress is
        // discarded.
        synchronized (monitor) {
            speedQueue.clear();
            running = false;
            window.clear();
            results.clear();
            monitor.notifyAll();
        }
    }

    @Override
    public void add(GpsLocationBean gpsLocationBean) {
        // Overrides the base add: points go to speedQueue, so the inherited items list and
        // latestTime stay untouched.
        synchronized (monitor) {
            speedQueue.add(gpsLocationBean);
            monitor.notifyAll();
        }
    }

    public GpsLocationBean poll() {
        synchronized (monitor) {
            if (speedQueue.isEmpty()) {
                return null;
            }

            return speedQueue.poll();
        }
    }

    /**
     * Hands back a copy and empties results, so each detection is returned once.
     */
    public List<CarAccelerateBean> takeAccelerations() {
        synchronized (monitor) {
            List<CarAccelerateBean> result = Lists.newArrayList(results);
            results.clear();
            return result;
        }
    }

    // Caller holds monitor.
    private boolean isCurrentWorker() {
        return running && worker == Thread.currentThread();
    }

    // adds the point to the window; returns the finished window, or null
    private List<GpsLocationBean> pushWindow(GpsLocationBean gpsLocationBean) {
        if (gpsLocationBean == null) return null;

        List<GpsLocationBean> returnWindow = null;
        if (window.isEmpty()) {
            window.add(gpsLocationBean);
        } else if (window.size() == 1) {
            // With one point held, a new point that is not a speed change (same speed, a jump, or
            // a gap of DriveConstants.MAX_ACC_WAIT_TIME or more) replaces it instead of joining
            // it.
            GpsLocationBean gs = window.get(0);
            if (!isSpeedChange(gs, gpsLocationBean)) {
                synchronized (monitor) {
                    window.remove(0);
                }
            }
            window.add(gpsLocationBean);
        } else {// two or more points
            int size = window.size();
            GpsLocationBean gs1 = window.get(0);
            GpsLocationBean gs2 = window.get(1);

            GpsLocationBean gsi = window.get(size - 1);
            GpsLocationBean gsi_1 = window.get(size - 2);

            // The run's direction is fixed by its first two points: 1 rising, -1 falling, 0 flat;
            // a flat start restarts from the second point plus the new one.
            float delta = gs2.getG_speed() - gs1.getG_speed();
            int accTrend = delta == 0 ? 0 : (delta > 0 ? 1 : -1);
            if (accTrend == 0) { // acceleration not determined
                synchronized (monitor) {
                    window.clear();
                }
                window.add(gs2);
                window.add(gpsLocationBean);
            } else {
                // Result 0 appends the point. Result 1 closes the window and starts the next from
                // its last point gsi, so the turning point belongs to both. Result 2 closes it and
                // starts over from the new point alone.
                int check = checkTrend(gsi, gsi_1, gpsLocationBean, accTrend);
                if (check == 1 || check == 2) { // window finished
                    returnWindow = new ArrayList<GpsLocationBean>();
                    returnWindow.addAll(window);
                    synchronized (monitor) {
                        window.clear();
                    }
                    if (check == 1)
                        window.add(gsi);
                    window.add(gpsLocationBean);
                } else { // accumulate
                    window.add(gpsLocationBean);
                }
            }
        }

        return returnWindow;
    }

    /**
     * Returns 2 for a gap of DriveConstants.MAX_ACC_WAIT_TIME or more or a speed jump, 0 while the
     * run continues, and 1 when the trend breaks.
     */
    private int checkTrend(GpsLocationBean gsi, GpsLocationBean gsi_1, GpsLocationBean gpsLocationBean, int accTrend) {
        if (gpsLocationBean.getG_time() - gsi.getG_time() >= DriveConstants.MAX_ACC_WAIT_TIME ||
                isSpeedJump(gsi, gpsLocationBean))
            return 2;
        int result = 1;
        float deltaV = gpsLocationBean.getG_speed() - gsi.getG_speed();
        float deltaV1 = gsi.getG_speed() - gsi_1.getG_speed();

        // With a rising run, gsi_1 at 30, gsi at 40 and the new point at 45, deltaV is 5, so the
        // run continues.
        if ((deltaV > 0 && accTrend > 0) || (deltaV < 0 && accTrend < 0)) { // see same trend in current data
            result = 0;
        } else if ((deltaV1 < 0 && accTrend < 0) || (deltaV1 > 0 && accTrend > 0)) {
            // different trend in current data
            float rate = gpsLocationBean.getG_speed() / gsi.getG_speed();
            float acc = calcAcceleration(gpsLocationBean, gsi);
            // A small dip right after a step in the run's direction is tolerated. With gsi at 40
            // and the new point at 38 one second later, rate is 0.95 and acc about -0.56, so the
            // result stays 0. A drop to 30 gives rate 0.75 and closes the window.
            if (rate >= 0.9 && rate <= 1.1 && ((acc > 0 && acc < 1) || (acc < 0 && acc > -2) || acc == 0)) {
                result = 0;
            }
        } else if ((accTrend > 0 && deltaV > 0) || (accTrend < 0 && deltaV < 0)) {
            result = 0;
        }

        return result;
    }

    /**
     * Speed is divided by 3.6 and time by 1000, as for km/h and milliseconds to m/s²: 36 to 54
     * over 2000 ms gives 5 / 2 = 2.5.
     */
    private float calcAcceleration(GpsLocationBean gpsLocationBean, GpsLocationBean gsi) {
        float dv = (gpsLocationBean.getG_speed() - gsi.getG_speed()) / 3.6f;
        float dt = (gpsLocationBean.getG_time() - gsi.getG_time()) / 1000f;
        float acc = dv / dt;
        return acc;
    }

    /**
     * A step from 0 to 15 or more, or from 15 or more to 0, is a jump whatever the time between
     * the points.
     */
    private boolean isSpeedJump(GpsLocationBean per, GpsLocationBean current) {
        if ((per.getG_speed() == 0 && current.getG_speed() >= 15.0f)
                || (per.getG_speed() >= 15.0f && current.getG_speed() == 0)) {
            return true;
        } else {
            return false;
        }
    }


    private boolean isSpeedChange(GpsLocationBean first, GpsLocationBean current) {
        if (first.getG_speed() != current.getG_speed() && !isSpeedJump(first, current)
                && current.getG_time() - first.getG_time() < DriveConstants.MAX_ACC_WAIT_TIME) {
            return true;
        }
        return false;
    }


    /**
     * Stops once running is false or another thread is the worker. Windows are built under
     * monitor, but the reduction below runs outside it, so add() is not held up.
     */
    public void processLoop() {
        while (running) {
            GpsLocationBean gpsLocationBean;
            List<GpsLocationBean> accList;
            synchronized (monitor) {
                if (!isCurrentWorker()) {
                    break;
                }
                gpsLocationBean = poll();
                // No point queued: waits for add(), clear() or reset() to notify; an interrupt just polls again.
                if (gpsLocationBean == null) {
                    try {
                        monitor.wait();
                    } catch (InterruptedException e) {
                    }
                    continue;
                }

                accList = pushWindow(gpsLocationBean);
            }
            if (CollectionUtils.isEmpty(accList)) {
                continue;
            }

            List<Float> accValueList = new ArrayList<Float>(accList.size() - 1);

            GpsLocationBean calCurrent = null;
            float maxAccSpeed = 0;
            float maxA = 0f;
            float maxAcc = 0f;
            GpsLocationBean maxBean = null;
            GpsLocationBean next;
            // Of the pairwise accelerations, the largest in magnitude is kept with its sign, along
            // with the later point of that pair and its speed; on ties the strict comparison keeps
            // the earlier pair.
            for (Iterator<GpsLocationBean> iter = accList.iterator(); iter.hasNext(); ) {
                next = iter.next();
                if (calCurrent != null) {
                    float a = accelerationBetween(calCurrent, next);
                    if (Math.abs(a) > maxA) {
                        maxA = Math.abs(a);
                        maxAcc = a;
                        maxAccSpeed = next.getG_speed();
                        maxBean = next;
                    }
                    accValueList.add(a);
                }
                calCurrent = next;
            }
            GpsLocationBean startData = accList.get(0);
            GpsLocationBean endData = accList.get(accList.size() - 1);

            CarAccelerateBean carAccelerateBean = buildAcceleration(startData, endData, maxAcc, maxAccSpeed, maxBean);
            if (carAccelerateBean != null) {
                synchronized (monitor) {
                    // Drops the detection if reset() or clear() ran while the window was being
                    // reduced.
                    if (isCurrentWorker()) {
                        results.add(carAccelerateBean);
                    }
                }
            }
        }
    }

    /**
     * The average runs from the window's first point to its last, and maxAccBean supplies both
     * startGps and the position string; steps within MIN_ACC_THRESHOLD of zero yield null.
     */
    private CarAccelerateBean buildAcceleration(GpsLocationBean startData, GpsLocationBean endData, float maxAcc, float maxAccSpeed, GpsLocationBean maxAccBean) {
        float avgAcc = accelerationBetween(startData, endData);
        CarAccelerateBean carAccelerateBean;// build acceleration
        if (Math.abs(maxAcc) <= DriveConstants.MIN_ACC_THRESHOLD) return null;
        carAccelerateBean = new CarAccelerateBean();
        carAccelerateBean.setAccelerate(maxAcc > 0);
        carAccelerateBean.setMaxAcceleration(maxAcc);
        carAccelerateBean.setAvgAcceleration(avgAcc);
        carAccelerateBean.setStartTime(startData.getG_time());
        carAccelerateBean.setEndTime(endData.getG_time());
        carAccelerateBean.setMaxAccSpeed(maxAccSpeed);
        carAccelerateBean.setStartGps(maxAccBean);
        carAccelerateBean.setGps(maxAccBean.getG_lat() + "," + maxAccBean.getG_lon());
        return carAccelerateBean;
    }

    /**
     * Returns 0 for equal timestamps or a step between 0 and above 15 in either direction; here
     * the test is a strict >, unlike isSpeedJump's >=.
     */
    private float accelerationBetween(GpsLocationBean current, GpsLocationBean next) {
        if (next.getG_time() == current.getG_time()) {
            return 0;
        }

        if ((current.getG_speed() == 0 && next.getG_speed() > 15.0f)
                || (current.getG_speed() > 15.0f && next.getG_speed() == 0)) {
            return 0;
        }
        // The interval and the m/s change are rounded to 4 places and the result to 1: 10 to 20
        // over 3000 ms gives 2.7778 / 3.0000 = 0.9259, returned as 0.9.
        BigDecimal interval = new BigDecimal(next.getG_time() - current.getG_time()).divide(new BigDecimal(1000), 4, BigDecimal.ROUND_HALF_UP);
        BigDecimal speedDelta = new BigDecimal((next.getG_speed() - current.getG_speed())).divide(new BigDecimal(3.6), 4, BigDecimal.ROUND_HALF_UP);
        float acc = speedDelta.divide(interval, 1, BigDecimal.ROUND_HALF_UP).floatValue();
        return acc;
    }

}
