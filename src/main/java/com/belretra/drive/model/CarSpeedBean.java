/*
 * Holds one abnormal-speed record with start and end times, road type, a severe-weather flag and a
 * smoothed speed, written to JSON under short keys; startGps is kept out of JSON.
 */
package com.belretra.drive.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 车速异常行为
 */
public class CarSpeedBean extends DriveBaseBean implements Serializable{

    /**
     * JSON key st maps to the field named starTime, and its accessors keep that spelling.
     */
    @JSONField(name="st")
	private Long starTime;
    
    @JSONField(name="et")
	private Long endTime;
    
    @JSONField(name="s")
	private Float speed;//与上次速度取平均
    
    @JSONField(name="rt")
	private int roadType;//道路类型
    
    @JSONField(name="sw")
	private boolean isSevereweather;//是否为恶劣天气
    
    @JSONField(name="t")
	private Long time;
    private String gps;
    
    @JSONField(serialize = false)
    private GpsLocationBean startGps;

	private static final long serialVersionUID = 5253812944946013154L;

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	
	public void setIsSevereweather(boolean isSevereweather){
		this.isSevereweather = isSevereweather;
	}

	public void setRoadType(int roadType) {
		this.roadType = roadType;
	}

	/**
	 * Each call moves halfway toward the new reading instead of keeping a true mean: the first
	 * call stores the value and then averages it with itself, so 60 stays 60; after that 80 gives
	 * 70 and 90 gives 80. A null argument fails with NullPointerException when unboxed.
	 */
	public void setSpeed(Float speed) {
		
		if(this.speed == null){
			this.speed = speed;
		}
		
		this.speed = (this.speed + speed) / 2;
	}

	public void setStarTime(Long starTime) {
		this.starTime = starTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public Float getSpeed() {
		return speed;
	}

	public int getRoadType() {
		return roadType;
	}

	public Long getStarTime() {
		return starTime;
	}
	
	public boolean isSevereweather(){
		return this.isSevereweather;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public Long getTime() {
		return time;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public String getGps() {
		return gps;
	}

	public void setStartGps(GpsLocationBean gps) {
		this.startGps = gps;
	}
	
	public GpsLocationBean startGps(){
		return this.startGps;
	}
	
}
