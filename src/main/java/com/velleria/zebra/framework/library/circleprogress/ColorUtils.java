/*
 * Blends two colours channel by channel into one opaque colour.
 */
package com.velleria.zebra.framework.library.circleprogress;

import android.graphics.Color;
import android.support.annotation.ColorInt;

public class ColorUtils{

	/**
	 * @param startColor  起始颜色
	 * @param endColor    终止颜色
	 * @param proportion  [0.0, 1.0]
	 */
	public static int getRGBGradient(@ColorInt int startColor, @ColorInt int endColor, float proportion){
		final int result[] = new int[]{
				interpolate(Color.red(startColor), Color.red(endColor), proportion),
				interpolate(Color.green(startColor), Color.green(endColor), proportion),
				interpolate(Color.blue(startColor), Color.blue(endColor), proportion),
		};
		// Alpha is always 255, so any alpha in either input colour is dropped.
		return Color.argb(255, result[0], result[1], result[2]);
	}

	private static int interpolate(float start, float end, float proportion) {
		// Start is weighted by proportion, so 1.0 gives startColor and 0.0 gives endColor; red 200
		// to 0 at 0.25 gives round(50 + 0) = 50.
		return Math.round(start * (proportion) + end * (1 - proportion));
	}

}
