/*
 * Detects the start of a drive by passing each GPS sample to a DriveStartValidator until it
 * reports a decision. A valid result is saved through DriveRecorder together with the validator's
 * collected locations, and an invalid one puts the recorder to sleep. Either way evaluate returns
 * an end result, which makes the polling loop call clear and reset the validator for the next
 * attempt. When no sample arrives within 60 seconds, stopAt posts event 3 carrying the long sensor
 * sleep time.
 */
package com.belretra.drive.event;

import com.belretra.drive.calculator.validator.DriveStartValidator;
import com.belretra.drive.model.ExeResult;
import com.belretra.drive.model.GpsLocationBean;
import com.belretra.drive.model.RunningBean;
import com.belretra.drive.service.DriveRecorder;

import wyb.wykj.com.wuyoubao.constant.DriveConstants;
import wyb.wykj.com.wuyoubao.util.FileUtils;

/**行车开始判断事件处理者
 * 用gps事件判断车辆是否进入行车状态
 */
public class PrepareDriveExecutor implements DriveStateJudge<GpsLocationBean, RunningBean> {

	private DriveStartValidator validator;

	private DriveRecorder locationManager;

	public PrepareDriveExecutor(DriveStartValidator driveStartValidator, DriveRecorder gpsLocationManager) {
		this.validator = driveStartValidator;
		this.locationManager = gpsLocationManager;
		// The validator is reset at construction, so one that was used before starts empty.
		reset();
	}

	public void reset() {
		validator.reset();
	}

	/**
	 * 超时无gps事件时，发出带传感器休眠时长的事件
	 */
	@Override
	public void stopAt(long stopTime) {
		Event carRunEvent = new Event(3);
		carRunEvent.setParam("SLEEP_TIME", Integer.valueOf(DriveConstants.DriveStatusConstants.SENSOR_SLEEP_TIME_LONG));
		EventBus.getInstance().post(carRunEvent);
	}

	@Override
	public int getMinDuration() {
		return 60;
	}

	/**行车状态判断逻辑，核心
	 * 判断出开始或结束时，有效则保存行车数据，否则进入休眠
	 *
	 * @param gpsLocationBean  gps事件
	 *
	 */
	@Override
	public ExeResult<RunningBean> evaluate(GpsLocationBean gpsLocationBean) {
		boolean isStartOrEnd = validator.validate(gpsLocationBean);
		if (!isStartOrEnd) {
			// A null sample is still passed to the validator; the null check only shapes the log
			// text.
			FileUtils.writeDebugFileToSD("PerpareDriveExecutor NO START RUNNING," + (gpsLocationBean == null ? "bean is null" : String.valueOf(gpsLocationBean.getG_speed())));
			return ExeResult.createContinue();
		}
		RunningBean result = validator.getResult();
		if (result.isValid()) {
			FileUtils.writeDebugFileToSD("PerpareDriveExecutor START RUNNING," + (gpsLocationBean == null ? "bean is null" : String.valueOf(gpsLocationBean.getG_speed())));
			locationManager.saveRunning(result, validator.getLocations());
		} else {
			FileUtils.writeDebugFileToSD("PerpareDriveExecutor NOT START");
			locationManager.sleep();
		}
		// Returned for both valid and invalid results, so every decision ends the current attempt.
		return ExeResult.createEnd(result);
	}

	/**
	 * 行车状态判断事件处理器清理
	 */
	@Override
	public void clear() {
		this.validator.reset();
	}

}
