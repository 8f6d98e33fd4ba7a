/*
 * Finds turn manoeuvres in GPS points taken from the buffer. detectTurns wraps each point in a
 * TurnCornerBean and appends it to time segments, and a gap over LOCATION_SPLIT_TIME starts a new
 * segment. collectTurns slides a window of CALCULATE_TURNING_DATA_SIZE points over a segment. A
 * turn zone opens when the standard deviation of relative angles rises above VARIANCE_TRIGGLER and
 * closes when it falls back below. The scan indices and inTurn persist between calls, so scanning
 * resumes where it stopped. Each finished zone is refined, measured and classified by buildTurn,
 * filtered by the validator, and then trimmed off the front of the segment.
 */
package com.belretra.drive.calculator;

import com.belretra.drive.calculator.validator.TurnCornerValidator;
import com.belretra.drive.calculator.validator.Validator;
import com.belretra.drive.model.CarTurningBean;
import com.belretra.drive.model.GpsLocationBean;
import com.belretra.drive.model.TurnCornerBean;
import com.belretra.drive.turn.TurnCornerAngles;
import com.belretra.drive.turn.TurnCornerStats;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import wyb.wykj.com.wuyoubao.constant.DriveConstants;

/**
 * 转弯数据检测
 */
public class TurnDetector extends DataBuffer<CarTurningBean, GpsLocationBean> {
    /**
     * Decides which built turns reach the result; a turn built with type -1 is still handed to it.
     */
    private Validator validator = new TurnCornerValidator();

    /**
     * 当前正在处理的片段
     */
    private List<List<TurnCornerBean>> turnSegments = Lists.newLinkedList();

    /**
     * 当前正在计算的转弯数据的索引
     */
    private int firstTurnIndex = -1;
    private int endTurnIndex = -1;
    /**
     * Start of the last window examined in the first segment. Like the two turn indices, it counts
     * from the segment's front and is shifted by trimSegment.
     */
    private int scanIndex = 0;
    /**
     * True from the window whose deviation exceeded the trigger until the first later window that
     * falls below it.
     */
    private boolean inTurn = false;

    @Override
    public void reset() {
        // Besides the parent state, drops all segments and scan positions so the next batch starts
        // a fresh scan.
        super.reset();
        turnSegments.clear();
        resetState();
    }

    private void resetState() {
        firstTurnIndex = -1;
        endTurnIndex = -1;
        scanIndex = 0;
        inTurn = false;
    }

    public synchronized List<CarTurningBean> detectTurns() {
        List<GpsLocationBean> data = drain();

        List<CarTurningBean> result;
        // An empty drain returns an empty immutable list; otherwise the returned list may still be
        // empty if no turn completed.
        if (data != null && data.size() > 0) {
            List<TurnCornerBean> currentList;

            /**
             * 切割片段
             */
            long lastTime = 0;
            // With no segment yet, lastTime is the first point's own time, so that point can never
            // cause a split.
            if (turnSegments.size() == 0) {
                lastTime = data.get(0).getG_time();
                currentList = Lists.newLinkedList(); //新增的数据
                turnSegments.add(currentList);
            } else {
                currentList = turnSegments.get(turnSegments.size() - 1);
                // An existing segment measures the gap from its last kept point; if that segment
                // is empty, the split check below is skipped anyway.
                if (currentList.size() > 0) {
                    lastTime = currentList.get(currentList.size() - 1).getGpsLocationBean().getG_time();
                }
            }

            for (GpsLocationBean bean : data) {
                // 两个数容差太大
                if (currentList.size() > 0 && bean.getG_time() - lastTime > DriveConstants.TurnCornerConstants.LOCATION_SPLIT_TIME) {
                    currentList = Lists.newLinkedList(); // 新增的数据
                    turnSegments.add(currentList);
                }
                lastTime = bean.getG_time();
                TurnCornerBean turnCornerBean = new TurnCornerBean(bean);
                currentList.add(turnCornerBean);
            }

            result = Lists.newArrayList();
            collectTurns(result);
        } else {
            result = Collections.emptyList();
        }
        return result;
    }

    /**
     * 检测转弯
     */
    public void collectTurns(final List<CarTurningBean> result) {
        if (turnSegments.size() == 0) {
            return; // 没有数据返回
        }
        Iterator<List<TurnCornerBean>> it = turnSegments.iterator();

        while (it.hasNext()) {
            List<TurnCornerBean> dataList = it.next();

            // A segment too short for one window is discarded when a later segment exists, and
            // scan state restarts for the next one; the last short segment is kept to wait for
            // more points.
            if (dataList.size() < DriveConstants.TurnCornerConstants.CALCULATE_TURNING_DATA_SIZE && it.hasNext()) {
                if (it.hasNext()) {
                    it.remove();
                    resetState();
                }
                continue; // 本条数据记录处理完毕
            }

            // Starts at scanIndex so windows already judged in an earlier call are not rescanned;
            // the last start is size - N so every window is full. Example: N 10, size 25 gives
            // starts up to 15.
            for (int i = scanIndex; i <= dataList.size() - DriveConstants.TurnCornerConstants.CALCULATE_TURNING_DATA_SIZE; i++) {

                List<TurnCornerBean> tmpList = new LinkedList<>(dataList.subList(i, DriveConstants.TurnCornerConstants.CALCULATE_TURNING_DATA_SIZE + i));

                // Stored before the check so that, after a break, it marks the window where the
                // turn ended.
                scanIndex = i;
                tmpList = TurnCornerAngles.computeRelativeAngles(tmpList);
                // Windows whose relative-angle list has fewer than half of N entries are ignored;
                // the first entry of that list is left out of the deviation.
                if (tmpList.size() >= DriveConstants.TurnCornerConstants.CALCULATE_TURNING_DATA_SIZE / 2) {
                    final double tmp = TurnCornerStats.angleStdDev(tmpList.subList(1, tmpList.size()));
                    // 转折区开始
                    if (tmp > DriveConstants.TurnCornerConstants.VARIANCE_TRIGGLER && !inTurn) {
                        inTurn = true;
                        firstTurnIndex = i;
                    }
                    // 转折区结束
                    if (inTurn && tmp < DriveConstants.TurnCornerConstants.VARIANCE_TRIGGLER) {
                        inTurn = false;
                        endTurnIndex = i;
                        break;
                    }
                }
            }
            boolean isAllScaned = false;
            // True only when the loop reached the final full window, not when it broke early at a
            // turn end.
            if (scanIndex == dataList.size() - DriveConstants.TurnCornerConstants.CALCULATE_TURNING_DATA_SIZE) {
                isAllScaned = true;
            }

            // 转折区未结束，向前推进数据
            if (firstTurnIndex > 0) {
                trimSegment(firstTurnIndex, dataList);
            } else if (firstTurnIndex < 0) {
                // 转折区未开始
                trimSegment(Math.max(0, dataList.size() - DriveConstants.TurnCornerConstants.CALCULATE_TURNING_DATA_SIZE + 1), dataList);
            }

            // 转折区计算完毕
            if (firstTurnIndex == 0 && endTurnIndex > 0) {
                CarTurningBean turnCornerDO = buildTurn(dataList);
                if (validator.validate(turnCornerDO)) {
                    result.add(turnCornerDO);
                }
                trimSegment(endTurnIndex, dataList);
                collectTurns(result);
                break;
            } else {
                // A fully scanned segment with no finished turn is dropped only if a later segment
                // exists; the last one is kept for new points.
                if (isAllScaned && it.hasNext()) {
                    it.remove();
                    resetState();
                }
            }
        }
    }


    /**
     * Removes currentPos points from the front and shifts every index by the same amount so each
     * still names the same point. scanIndex is clamped at 0. Example: scanIndex 15 trimmed by 16
     * resumes at 0.
     */
    private void trimSegment(int currentPos, List<TurnCornerBean> dataList) {
        firstTurnIndex -= currentPos;
        endTurnIndex -= currentPos;
        scanIndex -= currentPos;

        if (scanIndex < 0) {
            scanIndex = 0;
        }

        while (currentPos-- > 0) {
            dataList.remove(0);
        }
    }

    /**
     * 构建转折数据
     */
    private CarTurningBean buildTurn(List<TurnCornerBean> dataList) {

        // Direction before the turn is estimated over the first half window from the turn start.
        float beforeDirection = estimateDirection(firstTurnIndex, firstTurnIndex + DriveConstants.TurnCornerConstants.CALCULATE_TURNING_DATA_SIZE / 2, dataList);
        //确定转折区开始点
        int start = -1;
        int i = firstTurnIndex;
        // start becomes the last point still within MAX_LINE_ANGLE of the earlier heading; the
        // search stops at the first point at least MIN_CHANGE_ANGLE off once a start exists.
        for (; i < firstTurnIndex + DriveConstants.TurnCornerConstants.CALCULATE_TURNING_DATA_SIZE; i++) {
            float angle = Math.abs(TurnCornerAngles.bearingDelta(beforeDirection, dataList.get(i).getGpsLocationBean().getG_bearing()));
            if (angle < DriveConstants.TurnCornerConstants.MAX_LINE_ANGLE) {
                start = i;
            }
            if (angle >= DriveConstants.TurnCornerConstants.MIN_CHANGE_ANGLE && start != -1) {
                break;
            }
        }

        // Last index of the window that closed the zone; the search for the end point excludes it.
        int maxIndex = endTurnIndex + DriveConstants.TurnCornerConstants.CALCULATE_TURNING_DATA_SIZE - 1;
        // Moves the end search so it never begins before start; this updates the field used later
        // by trimSegment.
        endTurnIndex = endTurnIndex > start ? endTurnIndex : start;

        // 转折后的方向
        float afterDirection = estimateDirection(endTurnIndex, maxIndex, dataList);

        // 转折区结束点
        int end = -1;
        // end is the first point from endTurnIndex whose bearing is within MAX_LINE_ANGLE of the
        // later heading.
        for (i = endTurnIndex; i < maxIndex; i++) {
            float angle = Math.abs(TurnCornerAngles.bearingDelta(afterDirection, dataList.get(i).getGpsLocationBean().getG_bearing()));

            if (angle < DriveConstants.TurnCornerConstants.MAX_LINE_ANGLE) {
                end = i;
                break;
            }
        }

        CarTurningBean turnCornerDO;

        // Without a valid start before end, only turn type -1 is set, with no times or statistics.
        if (start >= end || start == -1 || end == -1) {
            turnCornerDO = new CarTurningBean();
            turnCornerDO.setTurnType(-1);
        } else {
            turnCornerDO = new CarTurningBean(Long.valueOf(dataList.get(start).getGpsLocationBean().getG_time()), Long.valueOf(dataList.get(end).getGpsLocationBean().getG_time()));
            turnCornerDO.setStartDirection(beforeDirection);
            turnCornerDO.setEndDirection(afterDirection);
            // This signed difference between the two directions is what classifyTurnType sees; it
            // is replaced after classification by the absolute trace angle.
            turnCornerDO.setTurnAngle(TurnCornerAngles.bearingDelta(turnCornerDO.getStartDirection().floatValue(), turnCornerDO.getEndDirection().floatValue()));

            //每个轨迹点的转折方向，角度差为负记为1，为正记为2，不转记为-1
            List<Integer> trace = Lists.newArrayList(); //方向列表
            List<Float> speedList = Lists.newArrayList();  //速度列表

            GpsLocationBean maxTurn = fillTraceStats(start, end, trace, speedList, dataList, turnCornerDO);

            turnCornerDO.setTrace(trace);
            Integer turnType = classifyTurnType(trace, turnCornerDO);
            turnCornerDO.setTurnType(turnType);

            Double avgSpeed = TurnCornerStats.floatMean(speedList);
            turnCornerDO.setTurnCornerAvgSpeed(avgSpeed.floatValue());

            // speedList has at least two entries here because start is below end.
            Float maxSpeed = Collections.max(speedList);
            turnCornerDO.setTurnCornerMaxSpeed(maxSpeed);
            // 这几个也设置下
            turnCornerDO.setEndTime(dataList.get(end).getGpsLocationBean().getG_time());
            turnCornerDO.setStartTime(dataList.get(start).getGpsLocationBean().getG_time());
            // 轨迹角
            turnCornerDO.setTurnAngle(Math.abs(turnCornerDO.getTraceAngle()));
            // 角速度最大点的 lat,lon
            turnCornerDO.setStartGps(maxTurn);
            if (maxTurn != null) {
                turnCornerDO.setGps(maxTurn.getG_lat() + "," + maxTurn.getG_lon());
            }
        }

        return turnCornerDO;
    }

    private GpsLocationBean fillTraceStats(int start, int end, List<Integer> trace, List<Float> speedList, List<TurnCornerBean> dataList, CarTurningBean turnCornerDO) {
        float maxAngleSpeed = 0;
        float speed4MaxAngle = 0;
        // 轨迹角
        float traceAngle = 0;

        GpsLocationBean maxTurn = null;

        // Each step from point i to i + 1 adds a direction code, point i's speed and the signed
        // bearing change, so a point after end is read. Example: changes -5, -3 and 0 give codes
        // 1, 1, -1 and a trace angle of -8.
        for (int i = start; i <= end; i++) {
            int lastTrace = -1;
            float angle = TurnCornerAngles.bearingDelta(dataList.get(i), dataList.get(i + 1));
            if (angle < 0) {
                lastTrace = 1;
            } else if (angle > 0) {
                lastTrace = 2;
            }
            trace.add(lastTrace);
            speedList.add(dataList.get(i).getGpsLocationBean().getG_speed());
            if (angle != 0) {
                // Whole seconds: a gap under 1000 ms gives 0 and counts as one second, so the
                // rate stays finite.
                int seconds = (int) (dataList.get(i + 1).getGpsLocationBean().getG_time() - dataList.get(i).getGpsLocationBean().getG_time()) / 1000;
                // Example: 30 degrees over 2000 ms gives 15 per second.
                float angleSpeed = Math.abs(angle / (seconds == 0 ? 1 : seconds));

                float g_speed = dataList.get(i + 1).getGpsLocationBean().getG_speed();
                // A step counts toward the peak rate only if its two speeds sum above
                // MIN_SPEED_4_MAX_ANGLE_CHANGE. The peak keeps the step's first point and its
                // second point's speed.
                if ((dataList.get(i).getGpsLocationBean().getG_speed() + g_speed) > DriveConstants.TurnCornerConstants.MIN_SPEED_4_MAX_ANGLE_CHANGE) {
                    if (angleSpeed > maxAngleSpeed) {
                        maxAngleSpeed = angleSpeed;
                        speed4MaxAngle = dataList.get(i + 1).getGpsLocationBean().getG_speed();
                        maxTurn = dataList.get(i).getGpsLocationBean();
                    }
                }
            }
            traceAngle += angle;
        }
        turnCornerDO.setMaxAngleChangeSpeed(maxAngleSpeed);
        turnCornerDO.setSpeed4MaxAngleChange(speed4MaxAngle);
        turnCornerDO.setTraceAngle(traceAngle);
        return maxTurn;
    }

    /**
     * 判断转弯类型
     */
    private int classifyTurnType(List<Integer> trace, CarTurningBean carTurnCornerDO) {
        int traceType = classifyTrace(trace);
        int angleType = classifyAngle(carTurnCornerDO.getTurnAngle());

        carTurnCornerDO.setTraceType(traceType);
        carTurnCornerDO.setAngleType(angleType);

        // The trace type wins, except that angle type 3 gives 3 for left or right traces, and an
        // unclear trace falls back to the angle type. Example: trace 1 with angle type 2 gives 1.
        switch (traceType) {
            case -1: //轨迹类型不明时按角度分类判断
                switch (angleType) {
                    case 1:
                        return 1;   //判断为左转弯
                    case 2:
                        return 2;   //判断为右转弯
                    case 3:
                        return 3;   //判断为掉头
                    case -1:
                        return -1;
                }
                break;
            case 1:  //当角度分类为3时，则返回3
                switch (angleType) {
                    case 1:
                        return 1;   //判断为左转弯
                    case 3:
                        return 3;   //判断为掉头
                    case 2:
                        return 1;
                    case -1:
                        return 1;
                }
                break;
            case 2:  //当角度分类为3时，则返回3
                if (angleType == 3) {
                    return 3;
                }
                return 2;
            case 4:
                return 4;
            default:
                return -1;
        }

        return -1;
    }

    private int classifyAngle(float angle) {
        // Example: -160 gives 3, -40 gives 1, 40 gives 2 and 0 gives -1.
        if (Math.abs(angle) > 150) {
            return 3;   //若转折角绝对值>150度，则角度分类为3
        } else if (angle < 0) {
            return 1;   //若该方向:逆时针转，则角度分类为1
        } else if (angle > 0) {
            return 2;   //若该方向:顺时针转，则角度分类为2
        }
        return -1;
    }

    /**
     * @param trace:方向列表 ->Integer
     *                         * 每个轨迹点的转折方向，角度差为负记为1，为正记为2，不转记为-1
     */
    private int classifyTrace(List<Integer> trace) {
        if (trace == null || trace.size() == 0)
            return -1;

        boolean isTurnLeft = false;
        boolean isTurnRight = false;
        int tmpRight = 0;
        int tmpLeft = 0;

        // Each left code raises tmpLeft and lowers a positive tmpRight, and right codes do the
        // reverse; -1 codes change nothing. Reaching TURNING_TYPE_TRIGGLER flags that side, zeroes
        // the other counter and steps back one, so a continued run stays at the threshold.
        for (Integer tt : trace) {
            switch (tt) {
                case 1: //tmpLeft加1，tmpRight大于0时减1
                    tmpLeft++;
                    if (tmpRight > 0)
                        tmpRight--;
                    break;
                case 2: //tmpRight加1，tmpLeft大于0时减1
                    tmpRight++;
                    if (tmpLeft > 0)
                        tmpLeft--;
                    break;
            }

            if (tmpLeft >= DriveConstants.TurnCornerConstants.TURNING_TYPE_TRIGGLER) {
                isTurnLeft = true;
                tmpRight = 0;
                tmpLeft--;
            }
            if (tmpRight >= DriveConstants.TurnCornerConstants.TURNING_TYPE_TRIGGLER) {
                isTurnRight = true;
                tmpLeft = 0;
                tmpRight--;
            }
        }

        int traceType;
        /* 判别转1和转2时的轨迹类型 */
        if (isTurnLeft && isTurnRight) {
            traceType = 4;
        } else if (isTurnLeft) {
            traceType = 1;
        } else if (isTurnRight) {
            traceType = 2;
        } else {
            // Without a flag, the larger leftover counter decides. Example: when no flag is
            // reached, codes 1, 2, 1 leave tmpLeft 1 and tmpRight 0, so 1; a tie gives -1.
            if (tmpRight > tmpLeft) {
                traceType = 2;
            } else if (tmpRight < tmpLeft) {
                traceType = 1;
            } else {
                traceType = -1;
            }
        }
        return traceType;
    }

    /**
     * 估计转弯前后方向(筛选盲区中的方差最小)
     * <p>
     * 当区间内的轨迹点个数小于CALCULATE_DIRECTION_SIZE时，
     * 使用平均方向法计算方向角；
     * 否则遍历长度为CALCULATE_DIRECTION_SIZE的盲区，
     * 找到方差最小的盲区，再使用平均方向法计算出方向角。
     *
     * @param startIndex   开始下标
     * @param endIndex     结束下标
     * @param turnCornerDO dataList
     */
    private float estimateDirection(final int startIndex, final int endIndex, final List<TurnCornerBean> turnCornerDO) {
        float floatValue;
        // With fewer than CALCULATE_DIRECTION_SIZE gaps, the whole inclusive range is averaged
        // directly.
        if (endIndex - startIndex < DriveConstants.TurnCornerConstants.CALCULATE_DIRECTION_SIZE) {
            floatValue = TurnCornerAngles.averageDirection(turnCornerDO.subList(startIndex, endIndex + 1));
        } else {
            double minVariance = Double.MAX_VALUE;
            int start = -1;
            // Tries each window of CALCULATE_DIRECTION_SIZE points inside the range and keeps the
            // earliest one with the lowest deviation after outliers are filtered. Example: range 0
            // to 5 with size 4 tries starts 0, 1 and 2.
            for (int i = startIndex; i <= endIndex - DriveConstants.TurnCornerConstants.CALCULATE_DIRECTION_SIZE + 1; i++) {
                List<TurnCornerBean> list = turnCornerDO.subList(i, DriveConstants.TurnCornerConstants.CALCULATE_DIRECTION_SIZE + i);
                List<TurnCornerBean> tmpList = new LinkedList<>(list);

                final double variance = TurnCornerStats.angleStdDev(TurnCornerStats.filterOutliers(TurnCornerAngles.computeRelativeAngles(tmpList)));
                if (variance < minVariance) {
                    start = i;
                    minVariance = variance;
                }
            }
            floatValue = TurnCornerAngles.averageDirection(turnCornerDO.subList(start, DriveConstants.TurnCornerConstants.CALCULATE_DIRECTION_SIZE + start));
        }

        return floatValue;
    }
}
