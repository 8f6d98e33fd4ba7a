/*
 * Extends Collection with queue operations for inserting elements and reading or removing the
 * head, all left to implementers.
 */
package com.belretra.framework.core;

import java.util.Collection;

/**
 * 队列
 * 
 * @param <E>
 */
public abstract interface Queue<E> extends Collection<E> {
    /**
     * 入列
     */
    @Override
    public abstract boolean add(E paramE);

    /**
     * 队首元素
     */
    public abstract E element();

    public abstract boolean offer(E paramE);

    public abstract E peek();

    public abstract E poll();

    public abstract E remove();
}
