/*
 * Provides Guava-backed object caches shared by name through a static map. init registers three
 * fixed caches that expire by write time (1 hour, 30 minutes, 10 minutes), and the named getters
 * return null until it has run. create builds a cache from a CacheConfig under a new name, or
 * returns the one already registered. get with a Callable lets Guava run the loader on a miss and
 * store the result; a checked exception from the loader makes it return null.
 */
package com.belretra.framework.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * 内存缓存
 */
public class ObjectMemoryCache implements IObjectMemoryCache {

    private Cache cache;

    /**
     * Serializes creation so that two threads asking for the same new name do not each build a
     * cache.
     */
    private static Object monitor = new Object();
    private static Map<String, ObjectMemoryCache> cacheMap = new ConcurrentHashMap<String, ObjectMemoryCache>();

    private ObjectMemoryCache(Cache cache) {
        this.cache = cache;
    }

    /**
     * By default, entries expire 10 minutes after being written and at most 100 are kept.
     */
    public static class CacheConfig {
        public long expireTime = 10;
        public TimeUnit timeUnit = TimeUnit.MINUTES;
        public boolean isAccExpire = false;
        public int maxSize = 100;

        public CacheConfig() {}

        public CacheConfig(long expireTime , TimeUnit timeUnit, boolean isAccExpire , int maxSize) {
            this.expireTime = expireTime;
            this.timeUnit = timeUnit;
            this.isAccExpire = isAccExpire;
            this.maxSize = maxSize;
        }

    }

    /**
     * Uses a double-checked lookup. If the name is already registered, cacheConfig is ignored and
     * the existing cache is returned.
     */
    public static ObjectMemoryCache create(String desc, CacheConfig cacheConfig) {
        ObjectMemoryCache memoryCache = cacheMap.get(desc);
        if (memoryCache == null) {
            synchronized (monitor) {
                memoryCache = cacheMap.get(desc);
                if (memoryCache == null) {

                    // With soft values the garbage collector can reclaim entries under memory
                    // pressure, so a get may miss before expiry. Exceeding maxSize evicts entries.
                    CacheBuilder<Object, Object> build = CacheBuilder.newBuilder().softValues()
                        .maximumSize(cacheConfig.maxSize);
                    // Access-based expiry restarts the timer on each read, while write-based
                    // expiry counts only from the last put. The builder methods change build in
                    // place, so their return values need not be kept.
                    if (cacheConfig.isAccExpire) {
                        build.expireAfterAccess(cacheConfig.expireTime, cacheConfig.timeUnit);
                    } else {
                        build.expireAfterWrite(cacheConfig.expireTime, cacheConfig.timeUnit);
                    }
                    Cache cache = build.build();

                    memoryCache = new ObjectMemoryCache(cache);
                    cacheMap.put(desc, memoryCache);
                }
            }
        }
        return memoryCache;
    }

    /**
     * 初始化
     */
    public static void init() {

        Cache cache = CacheBuilder.newBuilder()
            .maximumSize(50)
            .expireAfterWrite(1, TimeUnit.HOURS)//expireAfterWrite expireAfterAccess是不一样的
            .build();
        ObjectMemoryCache objectMemoryCache = new ObjectMemoryCache(cache);
        cacheMap.put("LONG_TIME_CACHE", objectMemoryCache);

        cache = CacheBuilder.newBuilder()
            .maximumSize(100)
            .expireAfterWrite(30, TimeUnit.MINUTES)
            .build();
        objectMemoryCache = new ObjectMemoryCache(cache);
        cacheMap.put("MIN_30_CACHE", objectMemoryCache);

        cache = CacheBuilder.newBuilder()
                .maximumSize(200)
                .expireAfterWrite(10, TimeUnit.MINUTES)
                .build();
        objectMemoryCache = new ObjectMemoryCache(cache);
        cacheMap.put("MIN_10_CACHE", objectMemoryCache);

    }

    public static ObjectMemoryCache get1HourCache() {
        return cacheMap.get("LONG_TIME_CACHE");
    }

    public static ObjectMemoryCache get30MinCache() {
        return cacheMap.get("MIN_30_CACHE");
    }

    public static ObjectMemoryCache get10MinCache() {
        return cacheMap.get("MIN_10_CACHE");
    }

    /**
     * A null key is skipped silently. Guava rejects a null value with a NullPointerException.
     */
    public void put(String key, Object object) {
        if (key != null) {
            cache.put(key, object);
        }
    }

    public Object get(String key) {
        return get(key, null);
    }

    /**
     * 获取缓存object
     *
     * @param key
     * @param callable 可选
     * @return
     */
    public Object get(String key, Callable<Object> callable) {

        // A null key returns null without touching the cache.
        if (key != null) {

            // Without a loader this is a plain lookup that returns null on a miss.
            if (callable == null) {
                return cache.getIfPresent(key);
            } else {
                try {
                    return cache.get(key, callable);
                } catch (ExecutionException e) {
                    //没有获取到就返回null嘛
                }
            }
        }
        return null;

    }

    public void evictAll() {
        cache.invalidateAll();
    }

    public void remove(String key) {
        cache.invalidate(key);
    }

    public static void clearAll() {
        // Empties only the 10-minute and 1-hour caches; the 30-minute cache and caches made by
        // create keep their entries.
        ObjectMemoryCache.get10MinCache().evictAll();
        ObjectMemoryCache.get1HourCache().evictAll();
    }

}
