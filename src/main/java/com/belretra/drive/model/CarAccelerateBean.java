/*
 * Holds one non-uniform-speed segment, either speeding up or slowing down as set through
 * setAccelerate, and writes it to JSON under short keys such as st, et, aa and ma. The gps string
 * is written under its own name, while startGps stays in memory only because its annotation turns
 * serialization off.
 */
package com.belretra.drive.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 非匀速
 */
public class CarAccelerateBean extends DriveBaseBean implements Serializable{
	
    @JSONField(name="st")
	private Long startTime;
    
    @JSONField(name="et")
	private Long endTime;
    
    
    @JSONField(name="aa")
	private Float avgAcceleration;//平均加速度
    
    @JSONField(name="ma")
	private Float maxAcceleration;//最大加速度
    
    /**
     * A primitive float, so it reads 0 when never set, unlike the nullable Float fields above.
     */
    @JSONField(name="mas")
    private float maxAccSpeed;
    
    @JSONField(name="isA")
    private boolean isAccelerate;//状态
    	
    private String gps;
    /**
     * Left out of JSON; its accessor is startGps() rather than a get-prefixed getter, so callers
     * must use that exact name.
     */
    @JSONField(serialize = false)
    private GpsLocationBean startGps;

	private static final long serialVersionUID = 5153812944946014154L;

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public void setAvgAcceleration(Float avgAcceleration) {
		this.avgAcceleration = avgAcceleration;
	}
	
	public void setAccelerate(boolean isAccelerate){
		this.isAccelerate = isAccelerate;
	}

	public void setMaxAcceleration(Float maxAcceleration) {
		this.maxAcceleration = maxAcceleration;
	}

	public Float getAvgAcceleration() {
		return avgAcceleration;
	}

	public Float getMaxAcceleration() {
		return maxAcceleration;
	}

	public Long getEndTime() {
		return endTime;
	}

	public Long getStartTime() {
		return startTime;
	}
	
	public boolean isAccelerate(){
		return this.isAccelerate;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public String getGps() {
		return gps;
	}

	public void setMaxAccSpeed(float maxAccSpeed) {
		this.maxAccSpeed = maxAccSpeed;
	}

	public float getMaxAccSpeed() {
		return maxAccSpeed;
	}
	public void setStartGps(GpsLocationBean gps) {
		this.startGps = gps;
	}
	
	public GpsLocationBean startGps(){
		return this.startGps;
	}

}
