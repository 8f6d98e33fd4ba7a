/*
 * Contract for a string-keyed object cache; the Callable variant of get lets implementations load
 * and store a missing value.
 */
package com.belretra.framework.cache;

import java.util.concurrent.Callable;

/**
 * 对象缓存
 *
 */
public interface IObjectMemoryCache {

    public void put(String key, Object object);

    public Object get(String key);

    public Object get(String key, Callable<Object> callable);

    public void evictAll();

    public void remove(String path);
}
