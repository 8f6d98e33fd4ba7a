/*
 * Adapts android.util.LruCache to IObjectMemoryCache. create builds a new instance with a fresh
 * LruCache of the given size and records it as the one getCache returns.
 */
package com.belretra.framework.cache;

import android.util.LruCache;

import java.util.concurrent.Callable;

/**
 * Lru实现
 *
 */
public class LruObjectMemoryCache implements IObjectMemoryCache {

    private static LruObjectMemoryCache cache;
    /**
     * Each instance keeps its own LruCache; create() replaces only the instance returned by getCache().
     */
    private LruCache<String, Object> lruCache;

    LruObjectMemoryCache(LruCache lruCache) {
        this.lruCache = lruCache;
    }

    public static IObjectMemoryCache create(String desc , int size) {
            // With sizeOf left at its default, LruCache counts entries, so size is the maximum
            // number of entries kept.
            LruCache<String, Object> lruCache = new LruCache<>(size);
            cache = new LruObjectMemoryCache(lruCache);
        return cache;
    }

    /**
     * Returns null until create has been called.
     */
    public static IObjectMemoryCache getCache() {
        return cache;
    }

    @Override
    public void put(String key, Object object) {
        lruCache.put(key, object);
    }

    @Override
    public Object get(String key, Callable<Object> callable) {
        // Loading through a Callable is not supported, so callers must use get(key) and put the
        // value themselves.
        throw new UnsupportedOperationException();
    }


    @Override
    public Object get(String key) {
        return lruCache.get(key);
    }

    @Override
    public void evictAll() {
        lruCache.evictAll();
    }

    @Override
    public void remove(String key) {
        lruCache.remove(key);
    }

}
