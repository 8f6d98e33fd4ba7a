package com.belretra.drive.model;

import java.io.Serializable;

/**
 * 行为数据基类
 */
public class DriveBaseBean implements Serializable {

    /**
     * Trip distance in km when the behaviour was taken.
     */
    private float distance;

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
