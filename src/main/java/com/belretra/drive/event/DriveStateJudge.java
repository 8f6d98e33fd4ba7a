package com.belretra.drive.event;

import com.belretra.drive.model.ExeResult;

/**
 * 行程状态判断
 */
public interface DriveStateJudge<T, R> {
    /**
     * 指定时间结束
     */
    public void stopAt(long time);

    /**
     * 判断延时
     */
    public int getMinDuration();

    /**
     * 判断
     */
    public ExeResult<R> evaluate(T gps);

    /**
     * 清理
     */
    public void clear();
}
