/*
 * Exposes a long time; GpsLocationBean returns its g_time.
 */
package com.belretra.drive.model;

/**
 * Object层 携带时间
 */
public interface Timestamped
{
    long getTime();
}
