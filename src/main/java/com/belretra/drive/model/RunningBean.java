/*
 * Summarizes one trip: start and end times, distance, max and average speed, and start and end
 * coordinates kept as "lat,lon" strings. It also holds the address, the weather, zeroTime,
 * trafficJamTime and a validity flag. isStart and isEnd derive the trip state from startTime,
 * endTime and isValid. Start coordinates are parsed lazily from starGps into cached floats.
 * putIntent copies a subset of the fields into an Android Intent.
 */
package com.belretra.drive.model;

import android.content.Intent;

import java.io.Serializable;
import java.util.Locale;

import wyb.wykj.com.wuyoubao.constant.Constant;
import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * 部分运行数据
 */
public class RunningBean implements Serializable
{
    private String key;

    private long startTime;

    private long endTime;

    /**
     * Filled lazily from starGps by getStartLat and getStartLon; null means not parsed yet.
     */
    private Float startLat;

    private Float startLon;

    private float distance;

    private float maxSpeed;

    private float avgSpeed;

    private AddressBean addressBean;
    private WeatherBean weatherBean;

    private String starGps;
    private String endGps;

    private Long updateTime;

    /**
     * Defaults to true, so a bean from the no-arg constructor counts as valid until
     * setIsValid(false) is called.
     */
    private boolean isValid = true;

    private long zeroTime;
    private long trafficJamTime;
    private int endType = 0;

    private float maxDisFromStart;

    public RunningBean()
    {
    }

    /**
     * Seeds distance and maxSpeed from the arguments. starGps becomes "lat,lon" with six decimals
     * and dot separators, and stays null when startGPS is null. endTime stays 0, so the trip reads
     * as started whenever starTime is positive.
     */
    public RunningBean(long starTime, float nonStartSpace, float speed, GpsLocationBean startGPS)
    {
        this.distance = nonStartSpace;
        this.startTime = starTime;
        this.maxSpeed = speed;
        if (startGPS != null)
        {
            this.starGps = String.format(Locale.US, "%.6f", startGPS.getG_lat())
                    + "," + String.format(Locale.US, "%.6f", startGPS.getG_lon());
        }
        isValid = true;
    }

    /**
     * Unboxes the Long, so null throws NullPointerException; setDistance and setStartTime do the
     * same.
     */
    public void setEndTime(Long endTime)
    {
        this.endTime = endTime;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void setDistance(Float distance)
    {
        this.distance = distance;
    }

    public Float getDistance()
    {
        return distance;
    }

    public Long getEndTime()
    {
        return endTime;
    }

    public Long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(Long startTime)
    {
        this.startTime = startTime;
    }

    public String getKey()
    {
        return key;
    }

    /**
     * True while the start is positive, there is no valid end and isValid is true. With isValid
     * false, neither isStart nor isEnd holds.
     */
    public boolean isStart()
    {
        return !isEnd() && this.startTime > 0 && isValid;
    }

    /**
     * An end counts only when it lies after a positive start: startTime 100 with endTime 50 is not
     * ended and still reads as started.
     */
    public boolean isEnd()
    {
        return endTime > 0 && startTime > 0 && endTime > startTime;

    }

    public void setAvgSpeed(float avgSpeed)
    {
        this.avgSpeed = avgSpeed;
    }

    public Float getAvgSpeed()
    {
        return avgSpeed;
    }

    public void setMaxSpeed(float maxSpeed)
    {
        this.maxSpeed = maxSpeed;
    }

    public Float getMaxSpeed()
    {
        return maxSpeed;
    }

    /**
     * The extras keep the primitive field types (long times, float distance and speeds, boolean
     * validity), so readers must use these exact keys and the matching typed getters.
     */
    public void putIntent(Intent intent)
    {
        intent.putExtra("DARA_KEY", key);
        intent.putExtra("DARA_ST", startTime);
        intent.putExtra("DARA_ET", endTime);
        intent.putExtra("DATA__DISTANCE", distance);
        intent.putExtra("DATA_AVG_SPEED", avgSpeed);
        intent.putExtra(Constant.DATA_MAX_SPEED, maxSpeed);
        intent.putExtra("DATA_STATUS", isValid);

    }

    public Long getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime)
    {
        this.updateTime = updateTime;
    }

    public void setIsValid(boolean valid)
    {
        isValid = valid;
    }

    public boolean isValid()
    {
        return isValid;
    }

    public void setZeroTime(long zeroTime)
    {
        this.zeroTime = zeroTime;
    }

    public long getZeroTime()
    {
        return zeroTime;
    }

    /**
     * Adds the offset to zeroTime instead of replacing it; a negative offset lowers it.
     */
    public void addZT(long offsetZeroTime)
    {
        this.zeroTime += offsetZeroTime;
    }

    public void setAddressBean(AddressBean addressBean)
    {
        this.addressBean = addressBean;
    }

    public AddressBean getAddressBean()
    {
        return addressBean;
    }

    public void setWeatherBean(WeatherBean weatherBean)
    {
        this.weatherBean = weatherBean;
    }

    public WeatherBean getWeatherBean()
    {
        return weatherBean;
    }

    public void setStarGps(String starGps)
    {
        this.starGps = starGps;
    }

    public void setEndGps(String endGps)
    {
        this.endGps = endGps;
    }

    public String getStarGps()
    {
        return starGps;
    }

    public String getEndGps()
    {
        return endGps;
    }

    public void setTrafficJamTime(long trafficJamTime)
    {
        this.trafficJamTime = trafficJamTime;
    }

    public long getTrafficJamTime()
    {
        return trafficJamTime;
    }

    public int getEndType()
    {
        return endType;
    }

    public void setEndType(int endType)
    {
        this.endType = endType;
    }

    public float getMaxDisFromStart()
    {
        return maxDisFromStart;
    }

    public void setMaxDisFromStart(float maxDisFromStart)
    {
        this.maxDisFromStart = maxDisFromStart;
    }

    /**
     * Returns the cache when it is set. Otherwise it splits starGps on commas and, only with
     * exactly two parts, parses and caches both coordinates, so getStartLon then needs no parsing.
     * A blank or malformed string gives null, and a non-numeric part throws NumberFormatException.
     * Once the values are cached, later setStarGps calls are not reflected.
     */
    public Float getStartLat()
    {
        if (startLat != null)
        {
            return startLat;
        }
        if (StringUtils.isNotBlank(starGps))
        {
            String[] data = starGps.split(",");
            if (data.length == 2)
            {
                startLat = Float.parseFloat(data[0]);
                startLon = Float.parseFloat(data[1]);
                return startLat;
            }
        }
        return null;
    }

    /**
     * Mirrors getStartLat: it fills the same two caches and returns the longitude.
     */
    public Float getStartLon()
    {
        if (startLon != null)
        {
            return startLon;
        }
        if (StringUtils.isNotBlank(starGps))
        {
            String[] data = starGps.split(",");
            if (data.length == 2)
            {
                startLat = Float.parseFloat(data[0]);
                startLon = Float.parseFloat(data[1]);
                return startLon;
            }
        }
        return null;
    }
}
