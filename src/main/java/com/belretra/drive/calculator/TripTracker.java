/*
 * Updates a RunningBean trip from each GPS point: distance covered, farthest distance from the
 * start, maximum speed, stationary time and average speed. The first point is only stored as
 * lastGps, so setTrip() must supply the trip before the second point arrives. finish() stamps the
 * end time and recomputes the average with the same formula.
 */
package com.belretra.drive.calculator;

import android.content.Context;
import android.location.Location;

import java.util.Locale;

import com.belretra.drive.model.GpsLocationBean;
import com.belretra.drive.model.RunningBean;

public class TripTracker {
    Context context;
    private RunningBean trip;
    private GpsLocationBean lastGps;

    public TripTracker(Context context) {
        this.context = context;
        this.lastGps = null;
    }

    public void setTrip(RunningBean trip) {
        this.trip = trip;
    }

    public RunningBean update(GpsLocationBean gpsLocationBean) {
        if (gpsLocationBean == null) {
            return trip;
        }

        if (lastGps == null) {
            lastGps = gpsLocationBean;
            return trip;
        }

        if (trip.getStartLat() != null) {
            float disFromStart = distanceBetweenCoords(
                    trip.getStartLat().floatValue(), trip.getStartLon().floatValue(),
                    gpsLocationBean.getG_lat(), gpsLocationBean.getG_lon());
            if (disFromStart > trip.getMaxDisFromStart()) {
                trip.setMaxDisFromStart(disFromStart);
            }
        } else {
            // With no start latitude yet, the point's coordinates are stored as six-decimal text;
            // Locale.US keeps the decimal separator a dot.
            trip.setStarGps(String.format(Locale.US, "%.6f", gpsLocationBean.getG_lat()) + "," + String.format(Locale.US, "%.6f", gpsLocationBean.getG_lon()));
        }


        float distance = distanceMeters(lastGps, gpsLocationBean);
        long zt = 0;
        // A move under 1 m between consecutive points passes the elapsed time to addZT; otherwise
        // 0 is added.
        if (distance < 1) {
            zt += gpsLocationBean.getG_time() - lastGps.getG_time();
        }

        trip.addZT(zt);

        Float oriMaxSpeed = trip.getMaxSpeed();
        Float oriDistance = trip.getDistance();
        if (oriMaxSpeed == null) {
            trip.setMaxSpeed(gpsLocationBean.getG_speed());
        } else {
            trip.setMaxSpeed(oriMaxSpeed > gpsLocationBean.getG_speed() ? oriMaxSpeed : gpsLocationBean.getG_speed());
        }
        oriDistance = oriDistance == null ? 0 : oriDistance;
        trip.setDistance(oriDistance + distance);

        long passDay = gpsLocationBean.getG_time() - trip.getStartTime();
        // getZeroTime() is excluded: 1800 m after 300000 ms with a zero time of 60000 gives 240 s
        // and 7.5 m/s, stored as 27. The realTime guard avoids dividing by zero.
        long realTime = (passDay - trip.getZeroTime()) / 1000L;
        if(realTime>0){
	        float avgSpeed = (float) (trip.getDistance() / realTime);
	        trip.setAvgSpeed(3.6f * avgSpeed);
        }
        lastGps = gpsLocationBean;
        return trip;
    }

    private static float distanceMeters(GpsLocationBean current, GpsLocationBean next) {
        float[] result = new float[1];
        Location.distanceBetween(current.getG_lat(), current.getG_lon(), next.getG_lat(), next.getG_lon(), result);
        return result[0];
    }

    public static float distanceBetweenCoords(float startLat, float startLon, float endLat, float endLon) {
        float[] result = new float[1];
        Location.distanceBetween(startLat, startLon, endLat, endLon, result);
        return result[0];
    }

    public void reset() {
    }

    public void finish(long last) {
        trip.setEndTime(last);
        long passDay = last - trip.getStartTime();
        long realTime = (passDay - trip.getZeroTime()) / 1000L;
        if(realTime>0){
	        float avgSpeed = (float) (trip.getDistance() / realTime);
	        trip.setAvgSpeed(3.6f * avgSpeed);
        }
    }
}
