/*
 * Serializable holder of four public doubles, with no behavior.
 */
package com.belretra.drive.model;

import java.io.Serializable;

public class SensorResult implements Serializable
{
    public double zero_sum;
    public double sd_x;
    public double sd_y;
    public double sd_z;
}
