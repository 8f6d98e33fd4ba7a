/*
 * Holds incoming items of type D in a list guarded by a ReentrantLock: add() appends non-null
 * items, drain() returns everything queued so far and empties the list, and clear() empties it.
 * Subclasses here bind T to the bean they produce.
 */
package com.belretra.drive.calculator;

import com.belretra.drive.model.Timestamped;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public abstract class DataBuffer<T, D> {
    protected LinkedList<D> items = new LinkedList<D>();
    protected ReentrantLock lock = new ReentrantLock();

    /**
     * Time of the latest Timestamped item added; items of other types leave it unchanged.
     */
    protected long latestTime;
    public void add(D data) {
        if (data != null) {
            try {
                lock.lock();
                items.add(data);
                if (data instanceof Timestamped) {
                    latestTime = ((Timestamped) data).getTime();
                }
            } finally {
                lock.unlock();
            }
        }
    }

    public List<D> drain() {
        try {
            lock.lock();
            ArrayList<D> result = new ArrayList<D>(items.size());
            result.addAll(items);
            items.clear();
            return result;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Delegates to clear(), so a subclass that overrides clear() also changes reset().
     */
    public void reset() {
        this.clear();
    }

    public void clear() {
        try {
            lock.lock();
            items.clear();
        } finally {
            lock.unlock();
        }
    }
}
