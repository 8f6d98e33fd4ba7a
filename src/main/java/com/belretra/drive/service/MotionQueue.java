/*
 * A lazily created process-wide singleton that holds an unbounded concurrent queue of Motion
 * objects. offer appends to it, and ConcurrentLinkedQueue rejects null.
 */
package com.belretra.drive.service;

import com.belretra.drive.model.Motion;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 运动队列
 */
public class MotionQueue {
    private static MotionQueue instance = null;

    private Queue<Motion> motions = null;

    private MotionQueue() {
        initQueue();
    }

    private void initQueue() {
        motions = new ConcurrentLinkedQueue<Motion>();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized MotionQueue getInstance() {

        if (instance == null) {
            instance = new MotionQueue();
        }

        return instance;

    }


    public void offer(Motion motion) {

        if (null == motions) {
            initQueue();
        }
        motions.add(motion);

    }

}
