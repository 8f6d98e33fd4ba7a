/*
 * Pairs a GPS fix with a float angle. The constructor stores the given bean reference, and angle
 * stays 0 until setAngle is called.
 */
package com.belretra.drive.model;

public class TurnCornerBean {

    private GpsLocationBean gpsLocationBean;
    private float angle;

    public TurnCornerBean(GpsLocationBean gpsLocationBean) {
        this.gpsLocationBean = gpsLocationBean;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public GpsLocationBean getGpsLocationBean() {
        return gpsLocationBean;
    }

    public void setGpsLocationBean(GpsLocationBean gpsLocationBean) {
        this.gpsLocationBean = gpsLocationBean;
    }
}
