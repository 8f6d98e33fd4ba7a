/*
 * Decides from a run of GPS fixes whether a drive has started. The first fix becomes the start
 * reference. Each later fix is screened against the last accepted one for time order and plausible
 * movement, then added to running totals of distance, peak speed and elapsed time. Once a total
 * crosses a start threshold, validate returns true and getResult holds the outcome. reset() clears
 * the state for a new attempt.
 */
package com.belretra.drive.calculator.validator;

import android.location.Location;

import com.belretra.drive.model.GpsLocationBean;
import com.belretra.drive.model.RunningBean;

import java.util.LinkedList;
import java.util.List;

import wyb.wykj.com.wuyoubao.constant.DriveConstants;
import wyb.wykj.com.wuyoubao.util.FileUtils;

public class DriveStartValidator implements Validator<GpsLocationBean>{

    /**最大速度**/
    private float maxSpeed = 0;
    /**总里程**/
    private float totalDistance = 0;
    /**当前用时**/
    private long elapsedTime = 0;
    private GpsLocationBean startLocation;
    private GpsLocationBean lastLocation;

    /**
     * 校验好的的gps位置
     */
    private List<GpsLocationBean> locations = new LinkedList<>();

    private RunningBean result;

    public DriveStartValidator() {
        reset();
    }

    public void reset(){
        locations.clear();
        maxSpeed = 0;
        totalDistance = 0;
        elapsedTime = 0;
        lastLocation = null;
        startLocation = null;
    }

    /**
     * return valid gps locations
     */
    public List<GpsLocationBean> getLocations() {
        return locations;
    }

    @Override
    public boolean validate(GpsLocationBean gpsLocationBean) {
        // The first fix only sets the start and last references; it is not added to locations and
        // returns false.
        if(startLocation == null){
            //start validation
            startLocation = gpsLocationBean;
            lastLocation = gpsLocationBean;

        }else {
            //validate
            double timeS = (double)(gpsLocationBean.getTime() - lastLocation.getG_time()) / 1000d;
            if(timeS < 0){
                // 时间校验失败
                return false;
            }
            //位移速度校验，30m/s
            float distance = computeDistance(lastLocation,gpsLocationBean);
            // Allows at most 30 m per second of gap, e.g. 60 m over 2 s; a zero gap rejects any
            // movement. Rejected fixes do not replace lastLocation, so the next fix is measured
            // from the last accepted one.
            if(distance > 30d*timeS || gpsLocationBean.getG_speed() > 120){
                return false;
            }
            locations.add(gpsLocationBean);

            result = buildResult(gpsLocationBean,lastLocation,distance);
            lastLocation = gpsLocationBean;

            // True also for the bean marked invalid after the start time runs out, so the caller
            // has to inspect getResult().
            if(result != null){
                return true;
            }
        }
        return false;
    }


    public RunningBean getResult(){
        return result;
    }

    private RunningBean buildResult(GpsLocationBean currentLocation,GpsLocationBean lastLocation,float distance) {
        //mark data
        if(currentLocation.getG_speed() > maxSpeed){
            maxSpeed = currentLocation.getG_speed();
        }
        totalDistance += distance;
        elapsedTime = currentLocation.getG_time() - startLocation.getG_time();
        FileUtils.writeDebugFileToSD("DriveStartValidator distance="+totalDistance+",time="+elapsedTime+",s="+maxSpeed);

        // Reaching the start speed wins over the time limit; once the time limit passes without
        // it, a bean marked invalid ends the attempt, otherwise null keeps validating.
        if(maxSpeed >= DriveConstants.DriveStatusConstants.MIN_START_SPEED){
            RunningBean runningBean = new RunningBean(startLocation.getG_time(),totalDistance,maxSpeed,startLocation);
            return runningBean;
        }
        if(elapsedTime > DriveConstants.DriveStatusConstants.MIN_START_TIME){
            RunningBean runningBean = new RunningBean();
            runningBean.setIsValid(false);
            return runningBean;
        }
        return null;
    }

    private float computeDistance(GpsLocationBean locationBean1, GpsLocationBean locationBean2){
        float[] results = new float[1];
        // Location.distanceBetween writes the distance in meters into results[0].
        Location.distanceBetween(
                locationBean1.getG_lat(), locationBean1.getG_lon(),
                locationBean2.getG_lat(), locationBean2.getG_lon(),results);
        return results[0];
    }
}
