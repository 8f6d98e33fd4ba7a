/*
 * Smooths GPS bearings as the last link of the repair chain. Moving fixes collect in pendingPoints
 * while their bearing equals the bearing of lastRepaired. At the first change, interpolateBearing
 * spreads the bearing delta between the first and last held fix across the run, returns the run
 * and empties the list.
 */
package com.belretra.drive.service;

import com.belretra.drive.model.GpsLocationBean;
import com.belretra.drive.turn.TurnCornerAngles;
import com.google.common.collect.Lists;

import java.util.LinkedList;
import java.util.List;

public class DirectionRepairer extends BaseGpsRepairer {

	protected LinkedList<GpsLocationBean> pendingPoints = Lists.newLinkedList();

	DirectionRepairer(GpsLocationProcessor gpsLocationRepairManager,
			LocationHandler nextRepairer) {
		super(gpsLocationRepairManager, nextRepairer);
	}

	@Override
	public List<GpsLocationBean> computeRepairedLocations() {
		if (currentLocation != null) {
			// Every non-null fix gets status bit 2, the same value getRepairType reports, even
			// when null is returned below.
			currentLocation.setStatus(currentLocation.getStatus()|2);
			// 速度不为0
			if (currentLocation.getG_speed() <= 0) {
				return null;
			}
			// lastRepairedGps为空
			if (lastRepaired == null) {
				return Lists.newArrayList(currentLocation);
			}
			// 在直线中行驶不作修复
			float currentDirection = currentLocation.getG_bearing();
			float lastDirection = lastRepaired.getG_bearing();
			if (currentDirection != lastDirection) {
				// The fix is appended first so that it becomes getLast(), which supplies the end
				// bearing of the interpolation.
				pendingPoints.add(currentLocation);
				return interpolateBearing();
			} else {
				pendingPoints.add(currentLocation);
			}

		}
		return null;
	}

	private List<GpsLocationBean> interpolateBearing() {
		List<GpsLocationBean> result = Lists.newArrayList();
		// pendingGpsList大小是1时, 加入到waitGpsList中
		if (pendingPoints.size() == 1) {
			result.addAll(pendingPoints);
			pendingPoints.clear();
		} else {
			// 急转弯,获取开始点和结尾点的方向信息
			// 因为结尾点为currentLocation,所有结尾角度为currentLocation的角度
			GpsLocationBean start = pendingPoints.getFirst();
			GpsLocationBean end = pendingPoints.getLast();
			float delta = TurnCornerAngles.bearingDelta(start.getG_bearing(),
					end.getG_bearing());
			// Example: three held points and a delta of 30 give gap 10. The first point gains 10
			// and the second 20, while the last keeps its bearing because the loop stops one
			// short.
			float gap = delta / pendingPoints.size();
			for (int i = 0; i < pendingPoints.size() - 1; i++) {
				GpsLocationBean gpsLocationBean = pendingPoints.get(i);

				float tempDirection = gpsLocationBean.getG_bearing()
						+ (i + 1) * gap;
				if (tempDirection > 360.0F) {
					tempDirection -= 360.0F;
				}
				if (tempDirection < 0) {
					tempDirection += 360.0F;
				}
				gpsLocationBean.setG_bearing(tempDirection);
				gpsLocationBean.setStatus(gpsLocationBean.getStatus() | 2 | 0x80);
			}
			result.addAll(pendingPoints);
			pendingPoints.clear();
		}
		return result;
	}

	@Override
	public LocationHandler getNextRepairer() {
		// Null ends the chain here.
		return null;
	}
	@Override
	public int getRepairType() {
		return 2;
	}
}
