/*
 * Declares three native methods, backed by two libraries loaded when the class is first
 * initialised.
 */
package com.belretra.drive.calculator;

public class SensorCalculator {
	static{
		System.loadLibrary("sensor");
    	System.loadLibrary("sensorjni");
	}
	public native double[] decision(double[] xq,double[] yq,double[] zq,double[] x1q,double[] y1q,double[] z1q,int thresh);
	
	public native int countWalk(long[] t,double[] x,double[] y,double[] z,int thresh);
	
	public native double[] simpleDecision(double[]accX,double[] accY,double[] accZ,int threshold);
	
	
}
