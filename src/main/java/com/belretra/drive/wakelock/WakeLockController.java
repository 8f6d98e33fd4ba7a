package com.belretra.drive.wakelock;

/**
 * 唤醒锁管理器接口
 */
public interface WakeLockController {
    /**
     * 刷新唤醒锁
     */
    public void refresh();

    /**
     * 获得唤醒锁
     *
     * @param invoker 调用者
     */
    public void hold(String invoker);

    /**
     * 登记调用者并设置时间点，refresh在该时间之后才获取锁
     *
     * @param invoker 调用者
     * @param keepAliveUntilTime 时间点
     */
    public void holdUntil(String invoker, long keepAliveUntilTime);

    /**
     * 释放所有锁
     */
    public void releaseAll();

    /**
     * 释放单个调用者的锁
     *
     * @param invoker 调用者
     */
    public void release(String invoker);

}
