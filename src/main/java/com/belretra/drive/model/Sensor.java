/*
 * Serializable record of twenty-one public double readings plus a long time. It has no methods, so
 * callers fill and read the fields directly.
 */
package com.belretra.drive.model;

import java.io.Serializable;

public class Sensor implements Serializable
{
    public double x;
    public double y;
    public double z;
    public double grax;
    public double gray;
    public double graz;
    public double groyx;
    public double groyy;
    public double groyz;
    public double yaw;
    public double pitch;
    public double roll;
    public double mx;
    public double my;
    public double mz;
    public double ox;
    public double oy;
    public double oz;
    public double ax;
    public double ay;
    public double az;
    public long time;
}
