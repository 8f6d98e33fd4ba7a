/*
 * Carries one abnormal-braking record as plain fields with getters and setters, each field mapped
 * by fastjson's JSONField to the JSON key named in its annotation; the class is Serializable, so
 * records can also pass through Java serialization.
 */
package com.belretra.drive.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 刹车异常行为
 */
public class BrakingBean implements Serializable{

    /**
     * JSON reads and writes this field as costTime, not under its field name, so code working with
     * the JSON must use the annotated keys; the same holds for maxAcc, avgAcc and accDirection
     * below.
     */
    @JSONField(name="costTime")
	private Integer accDuration;//持续时间 
    
    @JSONField(name="maxAcc")
	private Float maxAcceleration;//最大加速度
    
    @JSONField(name="avgAcc")
	private Float avgAcceleration;//平均加速度
    
    @JSONField(name="accDirection")
	private Float accelarateDirection;//相对移动方向
    
    @JSONField(name="beginTime")
    private Long beginTime;
    
    
	/**
	 * Changing this value stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 8426116620064863346L;
	
	public Integer getAccDuration() {
		return accDuration;
	}
	
	public Float getMaxAcceleration() {
		return maxAcceleration;
	}
	
	public Float getAvgAcceleration() {
		return avgAcceleration;
	}
	
	public void setAccDuration(Integer accDuration) {
		this.accDuration = accDuration;
	}
	
	public void setMaxAcceleration(Float maxAcceleration) {
		this.maxAcceleration = maxAcceleration;
	}
	
	public void setAvgAcceleration(Float avgAcceleration) {
		this.avgAcceleration = avgAcceleration;
	}

	public Float getAccelarateDirection() {
		return accelarateDirection;
	}

	public void setAccelarateDirection(Float accelarateDirection) {
		this.accelarateDirection = accelarateDirection;
	}

	public Long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Long beginTime) {
		this.beginTime = beginTime;
	}
	
	
	
	
	

}
