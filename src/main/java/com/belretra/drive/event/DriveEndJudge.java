/*
 * Decides when a trip has ended from a stream of GPS points: it ends either when enough steps are
 * counted while the vehicle is slow, or when low speed lasts long enough. evaluate buffers
 * consecutive slow points, starts timed step sampling once slowness passes 10 s, and resets the
 * buffer and timer on any fast point. A listener on event type 15 reports step counts back through
 * shared flags that evaluate reads on the next point. Both end paths drop that listener and stop
 * the DriveRecorder before returning the buffered points, and other points go to the recorder's
 * onLocation.
 */
package com.belretra.drive.event;

import android.content.Context;

import com.belretra.drive.calculator.behavior.AbstractBehaviorIdentifier;
import com.belretra.drive.calculator.behavior.StepCounter;
import com.belretra.drive.location.TimedMotionSampler;
import com.belretra.drive.model.ExeResult;
import com.belretra.drive.model.GpsLocationBean;
import com.belretra.drive.service.DriveRecorder;

import java.util.LinkedList;
import java.util.List;

import wyb.wykj.com.wuyoubao.constant.DriveConstants;
import wyb.wykj.com.wuyoubao.util.FileUtils;

/**
 * 行程完成判断
 */
public class DriveEndJudge implements DriveStateJudge<GpsLocationBean, List<GpsLocationBean>>{
    /**
     * Consecutive below-threshold points since the last fast point. The first entry anchors the 10
     * s walk-check timer, and the list is returned as the end result.
     */
    private List<GpsLocationBean> gpsPoints;
    /**
     * Reference for the time-out rule. init sets it to wall-clock time and a fast point zeroes it;
     * the next slow point then re-seeds it from getG_time.
     */
    private long startTime;

    private Context context;

    private DriveRecorder locationManager;

    private TimedMotionSampler sensorDetector;
    private StepCounter stepIdentifier;

    /**
     * True while a step sampling run is outstanding, so evaluate starts no second run until the
     * step listener clears it.
     */
    private boolean walking = false;

    /**
     * Set by any fast point. While it is true, a step report is ignored; starting a new sampling
     * run clears it.
     */
    private boolean moved = false;
    private boolean stepsReached = false;

    public DriveEndJudge(DriveRecorder gpsLocationManager){
        gpsPoints = new LinkedList<GpsLocationBean>();
        init(gpsLocationManager.getContext());
        locationManager = gpsLocationManager;
    }

    public void init(Context context){
        this.context = context;
        gpsPoints.clear();
        startTime = System.currentTimeMillis();

        // Built with 15, the same number as the event type the step listener below registers on.
        stepIdentifier = new StepCounter(15);
        sensorDetector = new TimedMotionSampler(context, stepIdentifier);

        resetFlags();

        // Removing type 15 first keeps repeated init calls from stacking listeners.
        EventBus.getInstance().removeListeners(15);
        EventBus.getInstance().addListener(15, new EventListener(){
            @Override
            public void onEvent(Event e) {
                // Each report ends the current sampling run, which lets evaluate start another
                // after further slow points.
                walking = false;

                if(moved){
                    FileUtils.writeDebugFileToSD("clearBehaviorJudge has cleared");
                }else{
                    Integer step = (Integer) e.getParam("steps");

                    FileUtils.writeDebugFileToSD("steps : "+step);

                    // A null or below-15 count leaves stepsReached unchanged. For example, 20
                    // steps sets it, and the next slow point ends the trip.
                    if (step!=null && step >= 15) {
                        stepsReached = true;
                    }
                }
            }
        });
    }

    private void resetFlags(){
        walking = false;
        moved = false;
        stepsReached = false;
    }

    @Override
    public void stopAt(long time) {
        // Drops the step listener and stops the recorder with code 0, the same code the time-out
        // path passes; the walking path passes 1.
        EventBus.getInstance().removeListeners(15);
        locationManager.stop(time, 0);
    }

    @Override
    public int getMinDuration() {
        return DriveConstants.DriveStatusConstants.MIN_END_TIME;
    }

    // 如果速度小于 MIN_END_SPEED，判断行程是否结束
    @Override
    public ExeResult<List<GpsLocationBean>> evaluate(GpsLocationBean gps) {
        if(gps.getG_speed()< DriveConstants.DriveStatusConstants.MIN_END_SPEED){
            // Checked before the point is buffered, so the point that triggers the walking end is
            // not in the returned list.
            if(stepsReached){
                resetFlags();
                FileUtils.writeDebugFileToSD("driving end according to walk");

                EventBus.getInstance().removeListeners(15);
                locationManager.stop(gps.getG_time(), 1);
                return ExeResult.createEnd(gpsPoints);
            }

            gpsPoints.add(gps);

            long time = gps.getTime();

            // 低速超过10秒后开始步行判断
            if((time-gpsPoints.get(0).getTime())>10000 && stepIdentifier.isSupported() && !walking){
                FileUtils.writeDebugFileToSD("start walk judge");
                walking = true;
                moved = false;
                sensorDetector.sample(6, 5000, AbstractBehaviorIdentifier.TIME_UNIT);
            }

            // startTime is 0 only after a fast point, so the first slow point after one restarts
            // the clock instead of being measured.
            if(startTime==0){
                startTime = gps.getG_time();
            }else{
                long minute = gps.getG_time() - startTime;
                if(minute>=DriveConstants.DriveStatusConstants.MIN_END_TIME*1000){
                    resetFlags();

                    FileUtils.writeDebugFileToSD("driving end according to time up");
                    EventBus.getInstance().removeListeners(15);
                    locationManager.stop(gps.getG_time(), 0);

                    return ExeResult.createEnd(gpsPoints);
                }
            }
        }else{
            // A fast point cancels any pending end by dropping the buffer, the timer and the step
            // result, and moved makes an in-flight step report be ignored.
            gpsPoints.clear();
            startTime = 0;
            moved = true;
            stepsReached = false;
        }

        locationManager.onLocation(gps);

        return ExeResult.createContinue();
    }

    @Override
    public void clear() {
        gpsPoints.clear();
    }
}
