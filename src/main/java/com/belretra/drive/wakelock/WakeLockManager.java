/*
 * Shares one partial wake lock among named callers through a process-wide singleton built from the
 * first Context passed in. hold registers a caller and acquires the lock if none is held. release
 * removes the caller and frees the lock only when no callers remain, while releaseAll frees it
 * whatever callers remain and forgets them all. holdUntil registers a caller and sets a time
 * before which refresh does not acquire; after that time refresh acquires the lock if none is
 * held. Creating and releasing the lock are synchronized on the instance.
 */
package com.belretra.drive.wakelock;

import android.content.Context;
import android.os.PowerManager;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * 唤醒锁管理器实现
 */
public class WakeLockManager implements WakeLockController {
    private static WakeLockManager instance = null;
    private volatile PowerManager.WakeLock wakeLock = null;
    /**
     * Starts at 0, so refresh acquires at once until holdUntil sets a later time. After holdUntil
     * with now plus 30000, calls to refresh within the next 30 seconds do nothing.
     */
    private AtomicLong keepAliveUntil = new AtomicLong(0);
    private Set<String> invokers = Collections.synchronizedSet(new HashSet<String>());
    private Context context;

    private WakeLockManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first Context is kept; the Context argument of later calls is ignored.
     */
    public synchronized static WakeLockManager getInstance(Context context) {
        if (instance == null) {
            instance = new WakeLockManager(context);
        }
        return instance;
    }

    private synchronized void acquireWakeLock() {
        // The null check makes repeated hold or refresh calls reuse the lock already held instead
        // of acquiring again.
        if (wakeLock == null) {
            FileUtils.writeDebugFileToSD("acquire wake lock : " + getInvokers());
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "");
            wakeLock.acquire();
        }
    }

    private synchronized void releaseWakeLock() {
        if (wakeLock != null) {
            FileUtils.writeDebugFileToSD("release wake lock : " + getInvokers());
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void refresh() {
        if (System.currentTimeMillis() > keepAliveUntil.get()) {
            acquireWakeLock();
        }
    }

    @Override
    public void holdUntil(String invoker, long keepAliveUntilTime) {
        if (StringUtils.isNotBlank(invoker)) {
            invokers.add(invoker);
        }
        keepAliveUntil.set(keepAliveUntilTime);
    }

    /**
     * 登记调用者并获取唤醒锁
     *
     * @param invoker 调用者
     */
    @Override
    public void hold(String invoker) {
        if (StringUtils.isNotBlank(invoker)) {
            invokers.add(invoker);
        }
        acquireWakeLock();

    }

    /**
     * 释放锁 调用者集合为空的时候才释放
     */
    @Override
    public void release(String invoker) {
        if (StringUtils.isNotBlank(invoker) && invokers.contains(invoker)) {
            invokers.remove(invoker);
        }
        synchronized (this) {
            // A blank or unknown invoker removes nothing, but the lock is still released if the
            // set is already empty.
            if (CollectionUtils.isEmpty(invokers)) {
                releaseWakeLock();
            }
        }
    }

    @Override
    public void releaseAll() {
        releaseWakeLock();
        invokers.clear();
    }

    /**
     * 获取当前调用者的副本
     *
     * @return 调用者集合
     */
    public Set<String> getInvokers() {
        // Returns a copy, so callers and the log lines can iterate it without holding the
        // synchronized set's lock.
        return Sets.newHashSet(invokers);
    }
}
