/*
 * Buffers incoming Motion samples. On each integer event it cuts the next time window out of the
 * buffer, thins it to 150 points and runs the subclass hooks preJudge, judge and afterJudge on the
 * per-axis lists. Motions stay buffered behind a read cursor until a CAL_END event. That event
 * calls end() first, still processes one more window, and then empties the buffer. The instance
 * lock guards only the buffer and cursor; the per-axis lists are rebuilt at the start of every
 * event.
 */
package com.belretra.drive.calculator.behavior;

import com.belretra.drive.calculator.SensorCalculator;
import com.belretra.drive.model.Motion;
import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.FileUtils;

/**
 * 行为计算基类，处理时间区间滑动窗口。
 *
 * @Description: 抽象行为算法
 */
public abstract class AbstractBehaviorIdentifier {
    public static final TimeUnit TIME_UNIT = TimeUnit.MILLISECONDS;

    /**
     * 单次计算
     */
    public static final int CAL_ONCE = 1;

    /**
     * 结束时计算一次
     */
    public static final int CAL_END = 2;

    /**
     * 0 fills only ax, ay and az; 1 also fills x, y, z, ox, oy, oz and time.
     */
    protected int sensorType = 0;
    protected int postEvent = 14;

    /**
     * Appended by onEvent(Motion) and kept until a CAL_END event.
     */
    protected List<Motion> motions = new LinkedList<>();

    protected SensorCalculator sensorCalculator = new SensorCalculator();

    /**
     * Index of the first motion collect() has not consumed yet; it moves past every motion read
     * into a window, even one too short to be evaluated.
     */
    protected int cursor = 0;

    protected List<Long> time = new LinkedList<>();
    //简单动量
    protected List<Double> ax = new LinkedList<>();
    protected List<Double> ay = new LinkedList<>();
    protected List<Double> az = new LinkedList<>();
    //三轴加速度
    protected List<Double> x = new LinkedList<>();
    protected List<Double> y = new LinkedList<>();
    protected List<Double> z = new LinkedList<>();

    protected List<Double> ox = new LinkedList<>();
    protected List<Double> oy = new LinkedList<>();
    protected List<Double> oz = new LinkedList<>();

    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");

    public AbstractBehaviorIdentifier(int postEvent) {
        this.postEvent = postEvent;
    }

    /**
     * 监听传感器信息。
     */
    public synchronized void onEvent(Motion motion) {
        motions.add(motion);
    }

    /**
     * 接收事件计算。
     */
    public void onEvent(Integer event) {
        //结束事件，先输出结果
        if (CAL_END == event) {
            // end() runs before this call's window is judged, so the published result covers
            // earlier calls only.
            end();
        }

        //收集传感器
        collect();
        //简单预处理
        preJudge(event);

        //计算
        judge(event);

        //简单后处理
        afterJudge(event);

        //清理数据
        clear(event);
    }

    /**
     * 收集传感器信息
     */
    private synchronized void collect() {
        //清空计算数组，motions保留至结束
        clearDataArray();

        int size = motions.size();
        if (cursor < size) {
            long startTime = motions.get(cursor).getTime();
            List<Motion> list = Lists.newArrayList();
            while (cursor < size) {
                Motion motion = motions.get(cursor);
                // A motion more than getTimeWindow() after the window's first motion, in getTime()
                // units, ends the window and stays for the next call; e.g. with 5000 and a start
                // of 1000, 6000 is kept and 6001 is not.
                if (motion.getTime() - startTime > getTimeWindow()) {
                    break;
                }
                list.add(motion);
                cursor++;
            }
            // Windows under 150 motions leave every list empty; larger ones are thinned to exactly
            // 150, which judge() checks with isWindowFull.
            if (BehaviorUtils.isWindowReady(list.size())) {
                //均匀采样到150个点
                list = BehaviorUtils.sampleEvenly(list, 150);
                if (!CollectionUtils.isEmpty(list)) {
                    for (Motion motion : list) {
                        FileUtils.writeMotionToSD(FileUtils.SENSOR_FILTER_NAME, motion);
                        ax.add(motion.getAx());
                        ay.add(motion.getAy());
                        az.add(motion.getAz());
                        if(sensorType == 1) {
                            x.add(motion.getAccelerationX());
                            y.add(motion.getAccelerationY());
                            z.add(motion.getAccelerationZ());
                            ox.add(motion.getLax());
                            oy.add(motion.getLay());
                            oz.add(motion.getLaz());
                            time.add(motion.getCollectTime());
                        }
                    }
                }
            }
        }
    }

    private void clearDataArray() {
        ax.clear();
        ay.clear();
        az.clear();
        x.clear();
        y.clear();
        z.clear();
        ox.clear();
        oy.clear();
        oz.clear();
        time.clear();
    }

    /**
     * 清理数据
     */
    private synchronized void clear(Integer event) {
        // Other events keep the buffer, so later calls continue from cursor.
        if (CAL_END == event) {
            motions.clear();
            cursor = 0;
        }
    }

    public void setSensorType(int sensorType){
        this.sensorType = sensorType;
    }

    /**
     * 是否支持该行为识别。
     */
    public boolean isSupported() {
        return false;
    }

    /**
     * NO.1 预处理
     */
    abstract protected void preJudge(Integer event);

    /**
     * NO.2 计算
     */
    abstract protected void judge(Integer event);

    /**
     * NO.3 计算后处理
     */
    abstract protected void afterJudge(Integer event);

    /**
     * 整个行为计算结束时结束！
     */
    abstract protected void end();

    abstract protected int getTimeWindow();

}
