/*
 * Records one trip: it filters raw GPS fixes, then feeds the accepted ones to a TripTracker and to
 * a GpsLocationProcessor that loops on its own thread, and posts progress to the
 * DriveEventHandler. start or saveRunning sets the RunningBean and calls startTracking, and
 * onLocation then handles each fix. stop finalises the trip and calls reset, which stops the
 * processor and clears per-trip state. The validity check and the duplicate-position check both
 * read lastLocation.
 */
package com.belretra.drive.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.belretra.drive.calculator.TripTracker;
import com.belretra.drive.event.Event;
import com.belretra.drive.event.EventBus;
import com.belretra.drive.model.AddressBean;
import com.belretra.drive.model.GpsLocationBean;
import com.belretra.drive.model.RunningBean;
import com.belretra.drive.turn.TurnCornerAngles;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.constant.DriveConstants;
import wyb.wykj.com.wuyoubao.util.CalendarUtil;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.Utils;

public class DriveRecorder {

	private Context context;

	private TripTracker calculator;

	private Thread thread;

	private RunningBean runningBean;

	private GpsLocationProcessor processor;

	private boolean started;

	private DriveEventHandler handler;

	private GpsLocationBean lastLocation;

	private List<Object> pendingItems = new ArrayList<Object>();

	private AddressBean addressBean;

	private long lastSendTime;

	/**
	 * Keeps the latest broadcast address, parsed from JSON; a blank extra leaves the previous
	 * address in place.
	 */
	private BroadcastReceiver addressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String address = intent.getStringExtra("DATA_ADDRESS");
			if (StringUtils.isNotBlank(address)) {
				addressBean = JSONObject.parseObject(address, AddressBean.class);
			}
		}
	};

	public DriveRecorder(Context context, DriveEventHandler driveControllerHandler) {
		init(context, driveControllerHandler);
	}

	public Context getContext() {
		return context;
	}

	private void init(Context context, DriveEventHandler driveControllerHandler) {
		this.context = context;
		this.handler = driveControllerHandler;
		registerAddressReceiver();
	}
	
	public void start(RunningBean runningBean) {
		// reset first stops any processor left from an earlier trip, before startTracking builds a
		// new one.
		reset();
		started = true;
		this.runningBean = runningBean;
		startTracking();
	}

	public void onLocation(GpsLocationBean gpsLocationBean) {
		if (!isValidPoint(gpsLocationBean)) {
			// Rejected fixes still become lastLocation, so the next fix is judged against them.
			lastLocation = gpsLocationBean;
			return;
		}
		gpsLocationBean.setRecord_uuid(runningBean.getKey());
		gpsLocationBean.setStatus(0);
		if (DriveConstants.UPLOAD_ORI_GPS == 1) {
			FileUtils.writeFileToSD(FileUtils.GPS_FILE_PRE + runningBean.getKey() + ".csv", gpsLocationBean.toFileString(), true);
		}

		if (isDifferentPosition(lastLocation, gpsLocationBean)) {
			runningBean = calculator.update(gpsLocationBean);

			FileUtils.writeDebugFileToSD("STARING DEBUG:Ms=" + runningBean.getMaxSpeed() + ",distance=" + runningBean.getDistance());

			// Progress goes out as message 7 when the trip has ended or when more than 3000 ms of
			// fix time have passed since the last send. reset sets lastSendTime to 0, so an early
			// fix of a new trip is sent at once.
			if (runningBean.isEnd() || (gpsLocationBean.getG_time() - lastSendTime > 3000L)) {
				runningBean.setUpdateTime(gpsLocationBean.getTime());
				handler.sendMessage(handler.obtainMessage(7, runningBean));
				lastSendTime = gpsLocationBean.getG_time();
			}

			processor.enqueue(gpsLocationBean);
		}
		lastLocation = gpsLocationBean;
	}

	/**
	 * 判断经纬度是否发生变化
	 */
	private boolean isDifferentPosition(GpsLocationBean per, GpsLocationBean gpsLocationBean) {
		return per == null || per.getG_lon() != gpsLocationBean.getG_lon() || per.getG_lat() != gpsLocationBean.getG_lat();
	}

	private boolean isValidPoint(GpsLocationBean gpsLocationBean) {
		// A fix is valid only while a trip is set and when its time is strictly later than that of
		// lastLocation. This also keeps the divisor of the implied speed below above zero.
		boolean validPoint = runningBean != null && (lastLocation == null || lastLocation.getG_time() < gpsLocationBean.getG_time());

		// 速度过大 无效
		if (gpsLocationBean.getG_speed() >= 250.0F) {
			validPoint = false;
		}

		// 速度突变 为无效
		if (validPoint && lastLocation != null) {
			float distance = Utils.calDistance(lastLocation, gpsLocationBean);
			// Implied speed from the previous point, using the time gap in fractional seconds.
			float speed = distance / ((gpsLocationBean.getG_time() - lastLocation.getG_time()) / 1000.0F);
			// Example: 130 distance units in 2000 ms give 65 per second, which is at least 60, so
			// the fix is rejected.
			if (speed >= 60.0F) {
				validPoint = false;
			} else {
				// Otherwise, an acceleration of magnitude 10 or more also rejects the fix, as does
				// a bearing swing of at least 90 degrees at speed 10 or more.
				float acc = Utils.calAcc(lastLocation, gpsLocationBean);
				if (Math.abs(acc) >= 10.0F ||
				// 急转弯变向不能大于90度
						(Math.abs(TurnCornerAngles.bearingDelta((double) lastLocation.getG_bearing(), (double) gpsLocationBean.getG_bearing())) >= 90.0
								&& gpsLocationBean.getG_speed() >= 10.0F)) {
					validPoint = false;
				}
			}
		}
		return validPoint;
	}

	public String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 生成行程key并开始记录
	 */
	public void saveRunning(RunningBean runningBean, List<GpsLocationBean> perBeans) {
		this.started = false;
		// The key is the device id, an underscore and the start time as yyyyMMddHHmmss. It names
		// the CSV file and travels in the start event.
		String key = getDeviceId() + "_" + CalendarUtil.toString(new Date(runningBean.getStartTime()), "yyyyMMddHHmmss");
		runningBean.setKey(key);
		this.runningBean = runningBean;

		if (DriveConstants.UPLOAD_ORI_GPS == 1) {
			// The header row holds two 19-digit zero fields; stop writes a row with the same
			// layout carrying the user id and end time.
			FileUtils.writeFileToSD(FileUtils.GPS_FILE_PRE + runningBean.getKey() + ".csv", runningBean.getKey() + "," + padTime(0L) + "," + padTime(0L) + "\n", true);
			for (GpsLocationBean bean : perBeans) {
				FileUtils.writeFileToSD(FileUtils.GPS_FILE_PRE + runningBean.getKey() + ".csv", bean.toFileString(), true);
			}
		}

		startTracking();
	}

	public String padTime(long time) {
		// Left-pads to 19 characters, the digit count of Long.MAX_VALUE: 12345 becomes fourteen
		// zeros followed by 12345.
		String lv = String.valueOf(time);
		int longL = lv.length();
		int subL = 19 - longL;
		StringBuilder ap = new StringBuilder();
		for (int i = 0; i < subL; i++) {
			ap.append('0');
		}
		return ap.append(lv).toString();
	}

	private void startTracking() {
		// Each call makes a new processor and thread. The old processor must already be stopped,
		// as start does through reset().
		EventBus.getInstance().dispatch(new Event(6, runningBean, runningBean.getKey(), runningBean.getStartTime()));
		calculator = new TripTracker(context);
		calculator.setTrip(runningBean);
		processor = new GpsLocationProcessor(handler, context);
		// The thread captures this local variable, so it keeps looping on its own processor after
		// reset nulls the field.
		final GpsLocationProcessor loopProcessor = processor;
		new Thread(new Runnable() {
			@Override
			public void run() {
				loopProcessor.processLoop();
			}
		}).start();
	}

	public void stop(long endTime, int gpsStatus) {
		// This block runs only while a started trip has not been reset, because both start paths
		// create the calculator and reset clears it.
		if (calculator != null) {
			com.belretra.drive.event.GpsLocationProcessor.getInstance().stop();

			LoginInfoBean loginInfoBean = SharePrederencesUtils.getLoginInfo(false);
			if (DriveConstants.UPLOAD_ORI_GPS == 1 && loginInfoBean != null) {
				if (StringUtils.isBlank(loginInfoBean.getUserId())) {
					FileUtils.deleteFile("/wyb/" + FileUtils.GPS_FILE_PRE + runningBean.getKey() + ".csv");
				} else {
					FileUtils.writeFileTOSDFist(FileUtils.GPS_FILE_PRE + runningBean.getKey() + ".csv", runningBean.getKey() + "," + padTime(Long.valueOf(loginInfoBean.getUserId())) + "," + padTime(endTime) + "\n");
				}
			}

			runningBean.setEndType(gpsStatus);

			// 真正结束时间 = 计时结束时间 - 最小时间 - 1分钟
			if (runningBean.getEndType() == 0) {
				// Example: for end type 0 and end time T, the trip stores T minus MIN_END_TIME
				// seconds minus 60000 ms. calculator.finish gets that value plus 60000, which is T
				// minus MIN_END_TIME seconds.
				runningBean.setEndTime(endTime - DriveConstants.DriveStatusConstants.MIN_END_TIME * 1000 - 60000L);
			} else {
				runningBean.setEndTime(endTime);
			}

			if (calculator != null) {
				calculator.finish(runningBean.getEndType() == 0 ? runningBean.getEndTime() + 60000L : runningBean.getEndTime());
			}
			if (addressBean != null) {
				runningBean.setAddressBean(addressBean);
			}
			// reset nulls runningBean and addressBean, so it has to follow the assignments above;
			// Event 9 goes out after the state is cleared.
			reset();
			EventBus.getInstance().dispatch(new Event(9));
		}
	}

	public boolean isRunning() {
		return started;
	}

	public void sleep() {
		Event onEvent = new Event(3);
		onEvent.setParam("SLEEP_TIME", Integer.valueOf(10000));
		EventBus.getInstance().post(onEvent);
	}

	public void reset() {
		if (processor != null) {
			processor.stop();
		}
		processor = null;
		thread = null;
		runningBean = null;
		if (calculator != null) {
			calculator.reset();
		}
		calculator = null;
		addressBean = null;
		lastLocation = null;
		lastSendTime = 0;
	}

	private void registerAddressReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("running_address_brocacast");
		context.registerReceiver(addressReceiver, intentFilter);
	}
}
