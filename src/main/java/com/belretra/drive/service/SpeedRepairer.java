/*
 * Repairs speed around stops as the first link of the chain. The first fix becomes thresholdPoint.
 * If that fix is slower than 15, the next fix clears it; otherwise, following fixes with speed
 * exactly 0 are held in pendingPoints for a window set by computeWaitTime. A moving fix inside the
 * window makes flush ramp the held speeds linearly up to it. Past the window, or on a null fix
 * more than waitMillis after lastTime, the held points are released unchanged, marked and followed
 * by the closing fix.
 */
package com.belretra.drive.service;

import com.belretra.drive.model.GpsLocationBean;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import wyb.wykj.com.wuyoubao.util.CollectionUtils;

public class SpeedRepairer extends BaseGpsRepairer {

	private GpsLocationBean thresholdPoint;

	protected LinkedList<GpsLocationBean> pendingPoints = Lists.newLinkedList();

	/**
	 * Hold window in ms; it is recomputed from the threshold speed and reset to 20000 after a
	 * flush that a fix triggers.
	 */
	private long waitMillis = 20 * 1000;

	public SpeedRepairer(GpsLocationProcessor gpsLocationRepairManager,
			LocationHandler nextRepairer) {
		super(gpsLocationRepairManager, nextRepairer);
	}

	@Override
	public List<GpsLocationBean> computeRepairedLocations() {
		List<GpsLocationBean> list = null;
		if (currentLocation == null) {
			long time = System.currentTimeMillis();
			if (time - lastTime > waitMillis) {
				list = flush(thresholdPoint, null, false);
				thresholdPoint = null;
			}

		} else {
			if (thresholdPoint == null) {
				thresholdPoint = currentLocation;
			}

			if (thresholdPoint == currentLocation) {
				list = Lists.newArrayList(currentLocation);
			}
			// 速度变慢、0
			else if (thresholdPoint.getG_speed() < 15) {
				thresholdPoint = null;
				list = Lists.newArrayList(currentLocation);
			} else {
				waitMillis = computeWaitTime(thresholdPoint);
				if (!isStopped(currentLocation)) {
					list = flush(thresholdPoint, currentLocation, true);
					// The moving fix closes the gap and becomes the threshold for the next stop.
					thresholdPoint = currentLocation;
					waitMillis = 20 * 1000; // 时间恢复到20秒
				} else if (currentLocation.getG_time() - thresholdPoint.getG_time() < waitMillis) {
					pendingPoints.add(currentLocation);
				} else {
					// Past the window, the held points are released without interpolation, and
					// thresholdPoint stays the same.
					list = flush(thresholdPoint, currentLocation, false);
					waitMillis = 20 * 1000; // 时间恢复到20秒
				}
			}
		}
		if (list == null) {
			return null;
		}
		return list;
	}

	private boolean isStopped(GpsLocationBean current) {

		return current != null && current.getG_speed() == 0.0f;
	}

	public List<GpsLocationBean> flush(GpsLocationBean compare,
			GpsLocationBean current, boolean needRepair) {
		if (!pendingPoints.isEmpty() && needRepair)
			interpolateSpeed(compare, current);
		if (CollectionUtils.isNotEmpty(pendingPoints)) {
			markRepaired(pendingPoints);
		}
		List<GpsLocationBean> waitRepairGpsList = new ArrayList<GpsLocationBean>();
		waitRepairGpsList.addAll(pendingPoints);
		waitRepairGpsList.add(current);
		pendingPoints.clear();
		return waitRepairGpsList;
	}

	private void markRepaired(List<GpsLocationBean> waitRepairList) {
		for (GpsLocationBean bean : waitRepairList) {
			// Bit 1 matches getRepairType; DirectionRepairer also sets 0x80 on the points it
			// changes.
			bean.setStatus(bean.getStatus()|1|0x80);
		}
	}

	private void interpolateSpeed(GpsLocationBean thresholdLocation,
			GpsLocationBean current) {
		// Example: threshold 30, current 60 and two held points give a step of 30 / 3 = 10, so the
		// held speeds become 40 and 50.
		float difference = current.getG_speed() - thresholdLocation.getG_speed();
		float diff = difference / (pendingPoints.size() + 1);
		for (int i = 0; i < pendingPoints.size(); i++) {

			float preSpeed = thresholdLocation.getG_speed() + (i + 1)
					* diff;
			GpsLocationBean gpsLocationBean = pendingPoints.get(i);
			gpsLocationBean.setG_speed(preSpeed);
		}
	}

	private long computeWaitTime(GpsLocationBean pre) {
		long waitTime = 0;
		if (pre == null) {
			return 20 * 1000;
		}
		// Example: speed 36 divided by 3.6 gives 10. Then 20 − 10/2 = 15 beats 10/3 truncated to
		// 3, so the wait is 15000 ms.
		BigDecimal speed = new BigDecimal(pre.getG_speed())
				.divide(new BigDecimal(3.6), 6, RoundingMode.HALF_UP);
		long speedUpTime = new BigDecimal(20).subtract(speed.divide(new BigDecimal(2), 6,
				RoundingMode.HALF_UP)).longValue();
		long speedDownTime = speed.divide(new BigDecimal(3), 6,
				RoundingMode.HALF_UP).longValue();
		if (speedUpTime > speedDownTime) {
			waitTime = speedUpTime * 1000;
		} else {
			waitTime = speedDownTime * 1000;
		}
		return waitTime;
	}

	@Override
	public LocationHandler getNextRepairer() {
		return nextRepairer;
	}
	@Override
	public int getRepairType() {
		return 1;
	}
}
