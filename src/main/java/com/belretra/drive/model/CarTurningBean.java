/*
 * Describes one abnormal turning event: start and end times and directions, turn angle, peak
 * angular speed and the speed at that peak, plus a list of direction codes that printTrace renders
 * as text. Most fields map to JSON keys through JSONField; trace, traceAngle and gps use their own
 * names, and startGps is kept out of JSON. Both constructors call the superclass constructor, and
 * the two-argument one also sets the time window.
 */
package com.belretra.drive.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 转向异常行为
 */
public class CarTurningBean extends DriveBaseBean implements Serializable{

	/**
	 * Direction codes compared against the entries of trace; printTrace renders only LEFT and
	 * RIGHT, so CHANGE, MIXED and UNKNOW are skipped there.
	 */
	public static final int UNKNOW = -1;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int CHANGE = 3;
    public static final int MIXED = 4;

    @JSONField(name="angleType")
	private Integer angleType;//转弯夹角类型
    
    
    
    @JSONField(name="traceType")
	private Integer traceType;//轨迹类型
    
    @JSONField(name="startDirection")
	private Float startDirection;//起始方向
    
    @JSONField(name="endDirection")
	private Float endDirection;//结束方向
    
    @JSONField(name="maxAngleChangeSpeed")
	private Float maxAngleChangeSpeed;//角速度最大值
    
    @JSONField(name = "st")
    private Long startTime;

    @JSONField(name = "et")
    private Long endTime;
    
    @JSONField(name="avgSpeed")
	private Float turnCornerAvgSpeed;
    
    @JSONField(name="maxSpeed")
	private Float turnCornerMaxSpeed;//最大速度
    
    
    @JSONField(name="turnAngle")
    private Float turnAngle;//转弯夹角度数
    
    @JSONField(name="speed4MaxAngleChange")
    private Float speed4MaxAngleChange;//角速度最大时的速度
    
    /**
     * Sequence of direction codes from the constants above, read in order by printTrace.
     */
    private List<Integer> trace;
    
    private Float traceAngle;
    
    private String gps;
    
    @JSONField(name="turnType")
    private Integer turnType;//转弯类型
    
    /**
     * Not serialized; read it back through startGps(), which has no get prefix.
     */
    @JSONField(serialize = false)
    private GpsLocationBean startGps;
    

	private static final long serialVersionUID = 5153812944946013154L;

	public CarTurningBean() {
		super();
	}

	/**
	 * Sets only the time window; every other field stays null until its setter runs.
	 */
	public CarTurningBean(Long startTime, Long endTime) {
		super();
		this.startTime = startTime;
		this.endTime = endTime;
	}
	
	

	/**
	 * Returns "NULL" for a null or empty trace; otherwise joins the left and right entries with
	 * commas, so [1, 2, 3, 1] gives "left,right,left". A trace with no LEFT or RIGHT codes yields
	 * an empty string, and a null element fails when the switch unboxes it.
	 */
	public String printTrace() {
		
		if(trace==null||trace.size()==0){
			return "NULL";
		}
		
		StringBuilder traceBuidler = new StringBuilder();
		for (Integer trace2 : trace) {
			switch (trace2) {
			case LEFT:
				traceBuidler.append("left").append(",");
				break;
			case RIGHT:
				// RIGHT runs on into default, which only breaks, so it ends the same way as LEFT.
				traceBuidler.append("right").append(",");
			default:
				break;
			}
		}
		
		// Drops the trailing comma left by the last appended entry; the check keeps an empty
		// builder from being set to a negative length.
		if (traceBuidler.length()>0) {
			traceBuidler.setLength(traceBuidler.length()-1);
		}
		return traceBuidler.toString();
	}

	/**
	 * @return the turnCornerAvgSpeed
	 */
	public Float getTurnCornerAvgSpeed() {
		return turnCornerAvgSpeed;
	}

	/**
	 * @param turnCornerAvgSpeed the turnCornerAvgSpeed to set
	 */
	public void setTurnCornerAvgSpeed(Float turnCornerAvgSpeed) {
		this.turnCornerAvgSpeed = turnCornerAvgSpeed;
	}

	/**
	 * @return the turnCornerMaxSpeed
	 */
	public Float getTurnCornerMaxSpeed() {
		return turnCornerMaxSpeed;
	}

	/**
	 * @param turnCornerMaxSpeed the turnCornerMaxSpeed to set
	 */
	public void setTurnCornerMaxSpeed(Float turnCornerMaxSpeed) {
		this.turnCornerMaxSpeed = turnCornerMaxSpeed;
	}

	/**
	 * @param turnType the turnType to set
	 */
	public void setTurnType(Integer turnType) {
		this.turnType = turnType;
	}
	
	/**
	 * @param turnType the turnType to set
	 */
	public void setTurnType(int turnType) {
		this.turnType = turnType;
	}

	/**
	 * @return the turnType
	 */
	public Integer getTurnType() {
		return turnType;
	}

	public List<Integer> getTrace() {
		return trace;
	}

	public void setTrace(List<Integer> trace) {
		this.trace = trace;
	}

	public Float getTurnAngle() {
		return turnAngle;
	}

	public void setTurnAngle(Float turnAngle) {
		this.turnAngle = turnAngle;
	}

	public Integer getAngleType() {
		return angleType;
	}

	public void setAngleType(Integer angleType) {
		this.angleType = angleType;
	}




	public Integer getTraceType() {
		return traceType;
	}

	public void setTraceType(Integer traceType) {
		this.traceType = traceType;
	}

	public Float getStartDirection() {
		return startDirection;
	}

	public void setStartDirection(Float startDirection) {
		this.startDirection = startDirection;
	}

	public Float getEndDirection() {
		return endDirection;
	}

	public void setEndDirection(Float endDirection) {
		this.endDirection = endDirection;
	}

	public Float getMaxAngleChangeSpeed() {
		return maxAngleChangeSpeed;
	}

	public void setMaxAngleChangeSpeed(Float maxAngleChangeSpeed) {
		this.maxAngleChangeSpeed = maxAngleChangeSpeed;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public Float getTraceAngle() {
		return traceAngle;
	}

	public void setTraceAngle(Float traceAngle) {
		this.traceAngle = traceAngle;
	}
	
	public void setGps(String gps) {
		this.gps = gps;
	}

	public String getGps() {
		return gps;
	}

	public void setSpeed4MaxAngleChange(Float speed4MaxAngleChange) {
		this.speed4MaxAngleChange = speed4MaxAngleChange;
	}

	public Float getSpeed4MaxAngleChange() {
		return speed4MaxAngleChange;
	}
	
	public void setStartGps(GpsLocationBean gps) {
		this.startGps = gps;
	}
	
	public GpsLocationBean startGps(){
		return this.startGps;
	}

	

	

}
