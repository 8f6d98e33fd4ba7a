package com.belretra.framework.bitmap.core;

/**
 * How a loaded bitmap is shown; handed to a Displayer with the bitmap.
 */
public class BitmapDisplayConfig {

}
