/*
 * Callbacks that put a bitmap on a view, one for a failed load and one for a completed load that
 * also receives the display config.
 */
package com.belretra.framework.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

import com.belretra.framework.bitmap.core.BitmapDisplayConfig;

public interface Displayer {

    /**
     * 显示加载失败
     * @param bitmap
     */
	public void loadFailDisplay(View iview , Bitmap bitmap);

    /**
     * 载入完成
     * @param bmp
     * @param displayConfig
     */
	public void loadCompletedisplay(View iview , Bitmap bmp , BitmapDisplayConfig displayConfig);
}
