/*
 * Works on compass bearings of turn samples, with the first list entry as the reference:
 * computeRelativeAngles stores each sample's unsigned angle from it, averageDirection averages the
 * signed differences from its bearing, and the bearingDelta overloads give the signed shorter-arc
 * difference between two bearings.
 */
package com.belretra.drive.turn;

import com.belretra.drive.model.TurnCornerBean;
import com.google.common.collect.Lists;

import java.util.List;

public class TurnCornerAngles {

    /**
     * Changes the beans in place and returns the same list; the first entry gets 0 and each later
     * one the unsigned gap from it folded into 0 to 180, so bearings 350 and 10 give 360 - 350 +
     * 10 = 20.
     */
    public static List<TurnCornerBean> computeRelativeAngles(List<TurnCornerBean> dataList) {

        if (dataList == null || dataList.isEmpty()) {
            return dataList;
        }

        float baseDirection = dataList.get(0).getGpsLocationBean().getG_bearing();
        dataList.get(0).setAngle(0.0f);
        if (dataList.size() == 1) {
            return dataList;
        }

        for (int i = 1; i < dataList.size(); i++) {
        	
        	if(Math.abs(dataList.get(i).getGpsLocationBean().getG_bearing() - baseDirection)>=180){
        		dataList.get(i).setAngle(360
					- Math.max(baseDirection, dataList.get(i).getGpsLocationBean().getG_bearing())
					+ Math.min(baseDirection, dataList.get(i).getGpsLocationBean().getG_bearing()));
        	}else{
            dataList.get(i).setAngle(Math.abs(dataList.get(i).getGpsLocationBean().getG_bearing() - baseDirection));
        	}

        }

        return dataList;
    }

    /**
     * Drops deltas of exactly 180 because their sign is ambiguous, adds the mean of the rest to
     * the first bearing and wraps the sum: bearings 350, 10 and 30 give deltas 20 and 40, mean 30,
     * sum 380 and result 20. If every delta is 180, the first bearing comes back unchanged.
     */
    public static Float averageDirection(List<TurnCornerBean> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return null;
        }

        float baseDirection = dataList.get(0).getGpsLocationBean().getG_bearing();

        if (dataList.size() == 1) {
            return baseDirection;
        }

        List<Float> angleList = Lists.newArrayList();
        for (int i = 1; i < dataList.size(); i++) {
            float directionAngle = bearingDelta(dataList.get(0),dataList.get(i));
            if (directionAngle != 180) {
                angleList.add(directionAngle);
            }
        }

        Double avgAngle = TurnCornerStats.floatMean(angleList);
        float resultDirection = (float) (baseDirection + (avgAngle == null ? 0 : avgAngle));

        // A sum of exactly 360 is returned as 360, not 0.
        if (resultDirection > 360) {
            return (resultDirection - 360);

        } else if (resultDirection < 0) {
            return 360 + resultDirection;
        } else {
            return resultDirection;
        }

    }

    /**
     * @param location1 起始位置
     * @param location2 结束位置
     */
    public static float bearingDelta(TurnCornerBean location1, TurnCornerBean location2) {
        // Positive when the bearing grows from location1 to location2 across the shorter arc: 350
        // to 10 gives 20, 10 to 350 gives -20, and a gap of exactly 180 returns +180.
        float direction = location2.getGpsLocationBean().getG_bearing();
        float baseDirection = location1.getGpsLocationBean().getG_bearing();

        float subAbs = Math.abs(direction - baseDirection);

        if (subAbs == 180) {
            return subAbs;
        } else if (subAbs > 180) {
            if (direction - baseDirection > 0) {
                return 0 - (360 - Math.max(baseDirection, direction) + Math.min(baseDirection, direction));
            } else {

                return 360 - Math.max(baseDirection, direction) + Math.min(baseDirection, direction);
            }
        } else {
            return direction - baseDirection;
        }
    }

    /**
     * @param baseDirection 起始方向
     * @param direction 结束方向
     */
    public static float bearingDelta(float baseDirection, float direction) {

        float subAbs = Math.abs(direction - baseDirection);

        if (subAbs == 180) {
            return subAbs;
        } else if (subAbs > 180) {
            if (direction - baseDirection > 0) {
                return 0 - (360 - Math.max(baseDirection, direction) + Math.min(baseDirection, direction));
            } else {

                return 360 - Math.max(baseDirection, direction) + Math.min(baseDirection, direction);
            }
        } else {
            return direction - baseDirection;
        }
    }

    /**
     * Gives the same result as the float overloads, written as a single 360 shift: 350 to 10 is 10
     * - 350 + 360 = 20.
     */
    public static double bearingDelta(double baseDirection, double direction) {

        double subAbs = Math.abs(direction - baseDirection);

        if (subAbs == 180) {
            return subAbs;
        } else if (subAbs > 180) {
            return direction - baseDirection > 0 ? direction - baseDirection - 360 : direction - baseDirection + 360;
        } else {
            return direction - baseDirection;
        }
    }


}
