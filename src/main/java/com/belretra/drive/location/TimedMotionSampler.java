/*
 * Runs a fixed number of timed sampling rounds on one background thread. Each run starts the
 * sensors, posts 1 to the MotionBus after each wait, and then stops the sensors, which makes
 * onStop post 2. The behavior identifier is registered on the bus and given the sensor mode chosen
 * by BaseMotionListener.
 */
package com.belretra.drive.location;

import android.content.Context;
import android.util.Log;

import com.belretra.drive.calculator.behavior.AbstractBehaviorIdentifier;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TimedMotionSampler extends BaseMotionListener{

    public TimedMotionSampler(Context context, AbstractBehaviorIdentifier identifier) {
        super(context);
        recorder.register(identifier);
        // A single thread, so sample calls run one after another and never overlap.
        executor = Executors.newSingleThreadExecutor();
        identifier.setSensorType(sensorMode);
    }

    private ExecutorService executor;

    private Lock lock = new ReentrantLock();

    public void sample(final int times, final int executeTime, final TimeUnit timeUnit){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    lock.lock();
                    start();
                    for (int executeTimes = 0; executeTimes < times; executeTimes++){
                        // The condition is new on each round and nothing else holds it, so each
                        // wait lasts the full executeTime unless the thread is interrupted. For
                        // example, times 3, executeTime 10 and SECONDS post 1 three times at about
                        // 10-second intervals.
                        lock.newCondition().await(executeTime, timeUnit);
                        recorder.post(1);
                    }
                } catch (Exception e){
                    Log.e("sendor_tag", e.getMessage(), e);
                } finally {
                    lock.unlock();
                }
                // Runs after the unlock even when a wait threw, so the sensors are unregistered
                // and 2 is posted in every case.
                stop();
            }
        });
    }

    @Override
    protected void onStop() {
        recorder.post(2);
    }
}
