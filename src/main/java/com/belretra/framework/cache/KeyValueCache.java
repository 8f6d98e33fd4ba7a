/*
 * Keeps string pairs in the shared 30-minute memory cache and also writes each pair through
 * SharePrederencesUtils into a file chosen by the key's hash. Reads try memory first and fall back
 * to that file, so values outlive memory expiry. The singleton is built eagerly when the class
 * loads and fetches the 30-minute cache at that moment, so ObjectMemoryCache.init() must have run
 * before this class is first used.
 */
package com.belretra.framework.cache;

import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class KeyValueCache {

    public final static String FILE_PERFIX = "KEY_VALUE_FILE_";

    private static KeyValueCache instance = new KeyValueCache();

    private ObjectMemoryCache objectMemoryCache;

    private KeyValueCache() {
        objectMemoryCache = ObjectMemoryCache.get30MinCache();
    }

    public static KeyValueCache getInstance() {
        return instance;
    }

    public void put(String key, String val) {
        // A blank key or value is ignored, so a blank value cannot overwrite a stored one; use
        // remove instead.
        if (StringUtils.isBlank(key) || StringUtils.isBlank(val)) {
            return;
        }

       // On an exception the same steps run once more; a second failure propagates to the caller.
       try{
           objectMemoryCache.put(key, val);
           int hash = hash(key);
           SharePrederencesUtils.putValue(FILE_PERFIX + hash, key, val);
       }catch(Exception e){
           objectMemoryCache.put(key, val);
           int hash = hash(key);
           SharePrederencesUtils.putValue(FILE_PERFIX + hash, key, val);
       }

    }

    public String get(String key) {
        if (StringUtils.isBlank(key)) {
            return null;
        }

        String val = (String) objectMemoryCache.get(key);

        // A missing or expired memory entry falls back to the file, and the file value is not
        // copied back into memory.
        if (StringUtils.isBlank(val)) {
            int hash = hash(key);
            val = SharePrederencesUtils.getValue(FILE_PERFIX + hash, key);
        }

        return val;
    }

    public void remove(String key) {

        if (StringUtils.isBlank(key)) {
            return;
        }

       try{
           objectMemoryCache.remove(key);
           int hash = hash(key);
           SharePrederencesUtils.delValue(FILE_PERFIX + hash, key);
       }catch(Exception e){
           objectMemoryCache.remove(key);
           int hash = hash(key);
           SharePrederencesUtils.delValue(FILE_PERFIX + hash, key);
       }

    }

    //按key的hash值分散到多个SharePrederences文件
    private int hash(String key) {
        // hashCode may be negative, so h % 10 ranges from -9 to 9; for example -23 gives -3 and
        // the file name KEY_VALUE_FILE_-3. Changing the modulus sends keys to other files, so
        // values already stored would no longer be found.
        int h = key.hashCode();
        return h % 10;
    }

}
