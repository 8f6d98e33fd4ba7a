/*
 * Contract for a string-keyed in-memory bitmap cache with single removal and full eviction.
 */
package com.belretra.framework.bitmap.core;

import android.graphics.Bitmap;

public interface IMemoryCache {

	public void put(String key, Bitmap value);

	public Bitmap get(String key);
	
	public void evictAll();
	
	public void remove(String path);

}
