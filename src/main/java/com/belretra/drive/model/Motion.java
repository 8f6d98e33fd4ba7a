/*
 * Carries one motion-sensor sample: raw and linear acceleration, world-frame acceleration,
 * gyroscope rates, orientation and attitude angles, plus the collect time that getTime exposes for
 * Timestamped. commit compares only the world-frame acceleration with the reading saved by the
 * previous commit on the same object, so a caller can tell when that acceleration has not changed.
 * The copy constructor copies every reading and the time but not the committed reading.
 */
package com.belretra.drive.model;

/**
 * 一次运动传感器采样: accelerometer (a), linear acceleration (la), acceleration in the world frame,
 * gyroscope, orientation and attitude angles.
 */
public class Motion implements Timestamped {

    /**
     * Raw accelerometer axes; commit ignores these, as it does the linear ones.
     */
    private double ax;
    private double ay;
    private double az;

    private double lax;
    private double lay;
    private double laz;

    /**
     * World-frame acceleration, the only values commit compares and stores.
     */
    private double accelerationX;
    private double accelerationY;
    private double accelerationZ;

    private double gyroscopeX;
    private double gyroscopeY;
    private double gyroscopeZ;

    private double orientationX;
    private double orientationY;
    private double orientationZ;

    private double pitch;
    private double roll;
    private double yaw;

    private long collectTime;

    /**
     * World-frame acceleration of the last commit; a repeated reading is not committed again.
     */
    private double[] committed;

    public Motion() {
    }

    /**
     * The copy starts with committed null, so its first commit returns true even when the source
     * already committed the same acceleration.
     */
    public Motion(Motion m) {
        ax = m.ax;
        ay = m.ay;
        az = m.az;
        lax = m.lax;
        lay = m.lay;
        laz = m.laz;
        accelerationX = m.accelerationX;
        accelerationY = m.accelerationY;
        accelerationZ = m.accelerationZ;
        gyroscopeX = m.gyroscopeX;
        gyroscopeY = m.gyroscopeY;
        gyroscopeZ = m.gyroscopeZ;
        orientationX = m.orientationX;
        orientationY = m.orientationY;
        orientationZ = m.orientationZ;
        pitch = m.pitch;
        roll = m.roll;
        yaw = m.yaw;
        collectTime = m.collectTime;
    }

    /**
     * True when the acceleration differs from the one last committed, which then becomes the
     * committed reading.
     */
    public boolean commit() {
        // A new array on each call, so the array kept in committed is not changed by later setter
        // calls.
        double[] current = {accelerationX, accelerationY, accelerationZ};
        // The comparison is exact, so a change in the last bit counts as new; committed (0.1, 0.2,
        // 9.8) against current (0.1, 0.2, 9.8) gives false, and against (0.1, 0.2, 9.81) gives
        // true.
        if (committed != null && committed[0] == current[0] && committed[1] == current[1] && committed[2] == current[2]) {
            return false;
        }
        // The stored reading is the baseline for the next call; a change only in gyroscope,
        // orientation, angles or time still makes the next commit return false.
        committed = current;
        return true;
    }

    /**
     * The collect time.
     */
    @Override
    public long getTime() {
        return collectTime;
    }

    public double getAx() {
        return ax;
    }

    public void setAx(double ax) {
        this.ax = ax;
    }

    public double getAy() {
        return ay;
    }

    public void setAy(double ay) {
        this.ay = ay;
    }

    public double getAz() {
        return az;
    }

    public void setAz(double az) {
        this.az = az;
    }

    public double getLax() {
        return lax;
    }

    public void setLax(double lax) {
        this.lax = lax;
    }

    public double getLay() {
        return lay;
    }

    public void setLay(double lay) {
        this.lay = lay;
    }

    public double getLaz() {
        return laz;
    }

    public void setLaz(double laz) {
        this.laz = laz;
    }

    public double getAccelerationX() {
        return accelerationX;
    }

    public void setAccelerationX(double accelerationX) {
        this.accelerationX = accelerationX;
    }

    public double getAccelerationY() {
        return accelerationY;
    }

    public void setAccelerationY(double accelerationY) {
        this.accelerationY = accelerationY;
    }

    public double getAccelerationZ() {
        return accelerationZ;
    }

    public void setAccelerationZ(double accelerationZ) {
        this.accelerationZ = accelerationZ;
    }

    public double getGyroscopeX() {
        return gyroscopeX;
    }

    public void setGyroscopeX(double gyroscopeX) {
        this.gyroscopeX = gyroscopeX;
    }

    public double getGyroscopeY() {
        return gyroscopeY;
    }

    public void setGyroscopeY(double gyroscopeY) {
        this.gyroscopeY = gyroscopeY;
    }

    public double getGyroscopeZ() {
        return gyroscopeZ;
    }

    public void setGyroscopeZ(double gyroscopeZ) {
        this.gyroscopeZ = gyroscopeZ;
    }

    public double getOrientationX() {
        return orientationX;
    }

    public void setOrientationX(double orientationX) {
        this.orientationX = orientationX;
    }

    public double getOrientationY() {
        return orientationY;
    }

    public void setOrientationY(double orientationY) {
        this.orientationY = orientationY;
    }

    public double getOrientationZ() {
        return orientationZ;
    }

    public void setOrientationZ(double orientationZ) {
        this.orientationZ = orientationZ;
    }

    public double getPitch() {
        return pitch;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    public double getRoll() {
        return roll;
    }

    public void setRoll(double roll) {
        this.roll = roll;
    }

    public double getYaw() {
        return yaw;
    }

    public void setYaw(double yaw) {
        this.yaw = yaw;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }
}
