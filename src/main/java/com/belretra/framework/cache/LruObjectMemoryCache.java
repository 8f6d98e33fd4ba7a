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
     * Both fields are static, so each create() replaces the LruCache that every instance shares.
     */
    private static LruCache<String, Object> lruCache;

    LruObjectMemoryCache(LruCache lruCache) {
        LruObjectMemoryCache.lruCache = lruCache;
    }

    /**
     * size counts entries, because LruCache's default sizeOf is 1 per entry.
     */
    public static IObjectMemoryCache create(String desc , int size) {
            lruCache = new LruCache<>(size);
            cache = new LruObjectMemoryCache(lruCache);
        return cache;
    }

    /**
     * Null until create() has been called.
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
