/*
 * Holds one GPS fix (lat, lon, speed, bearing, time) for a trip string. The @Property annotations
 * map it to LOCATION_TABLE and the @JSONField annotations control its fastjson output. The tag
 * field packs power-of-two event flags, read through isTag and isFinsh. The status field packs
 * separate flags, read through isRepaired, and neither field appears in the JSON. toFileString
 * renders the fix as one CSV line, and getTime exposes g_time for Timestamped.
 */
package com.belretra.drive.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.belretra.framework.annotation.sqlite.Id;
import com.belretra.framework.annotation.sqlite.Property;
import com.belretra.framework.annotation.sqlite.Table;

import java.util.Locale;

/**
 * Gps 点实体
 */
@Table(name = "LOCATION_TABLE")
public class GpsLocationBean implements Timestamped {

    @Property(column = "key")
    @JSONField(name = "行驶标识")
    private String record_uuid;

    @Property(column = "LAT")
    @JSONField(name = "纬度")
    private float g_lat;
    @Property(column = "LON")
    @JSONField(name = "经度")
    private float g_lon;
    @Property(column = "SPEED")
    @JSONField(name = "行驶速度")
    private float g_speed;
    @Property(column = "BEARING")
    @JSONField(name = "行驶方向")
    private float g_bearing;

    @Property(column = "TIME")
    @JSONField(name = "时间")
    private long g_time;

    @Id
    private int id;

    @Property(column = "Status")
    @JSONField(serialize = false)
    public int status;
    @Property(column = "Tag")
    @JSONField(serialize = false)
    private int tag;


    /**
     * Leaves lat, lon, record_uuid, id, status and tag at their defaults; set the position with
     * setG_lat and setG_lon.
     */
    public GpsLocationBean(float g_speed, float g_bearing, long g_time) {
        this.g_speed = g_speed;
        this.g_bearing = g_bearing;
        this.g_time = g_time;
    }

    public GpsLocationBean() {
    }

    @Override
    public GpsLocationBean clone() {
        GpsLocationBean newBean = new GpsLocationBean(g_speed, g_bearing, g_time);
        newBean.setG_lat(g_lat);
        newBean.setG_lon(g_lon);
        return newBean;
    }


    public String getRecord_uuid() {
        return record_uuid;
    }

    /**
     * Parses the text after the last underscore of record_uuid as a long, e.g. "trip_12345" gives
     * 12345; with no underscore the whole string is parsed. A null record_uuid throws
     * NullPointerException, and a non-numeric last part throws NumberFormatException.
     */
    public long getRecordStartTime() {
        String[] splits = record_uuid.split("_");
        return Long.parseLong(splits[splits.length - 1]);
    }

    public void setRecord_uuid(String record_uuid) {
        this.record_uuid = record_uuid;
    }

    public float getG_lat() {
        return g_lat;
    }

    public void setG_lat(float g_lat) {
        this.g_lat = g_lat;
    }

    public float getG_lon() {
        return g_lon;
    }

    public void setG_lon(float g_lon) {
        this.g_lon = g_lon;
    }

    public long getG_time() {
        return g_time;
    }

    public float getG_bearing() {
        return g_bearing;
    }

    public float getG_speed() {
        return g_speed;
    }

    public void setG_time(long g_time) {
        this.g_time = g_time;
    }

    public void setG_bearing(float g_bearing) {
        this.g_bearing = g_bearing;
    }

    public void setG_speed(float g_speed) {
        this.g_speed = g_speed;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    //加速度 = 1,
    public final static int ACC_TAG = 1;
    //刹车 = 2;
    public final static int BRAKE_TAG = 2;
    //转向 = 4;
    public static final int TURN_TAG = 4;
    //超速 = 8;
    public static final int OVER_SPEED_TAG = 8;

    /**
     * Each constant is a distinct power of two, so any set of them can be ORed into tag without
     * collisions.
     */
    public static final int ACC_START_TAG = 16;
    public static final int ACC_END_TAG = 32;

    public static final int BRAKE_START_TAG = 64;
    public static final int BRAKE_END_TAG = 128;

    public static final int TURN_START_TAG = 256;
    public static final int TURN_END_TAG = 512;

    public static final int OVER_SPEED_START_TAG = 1024;
    public static final int OVER_SPEED_END_TAG = 2048;

    public static final int ACCED_TAG = 16384;

    public static final int BRAKED_TAG = 32768;

    public static final int OVER_SPEEDED_TAG = 65536;

    //转向是否走完
    public static final int TURNED_TAG = 8192;

    /**
     * Flags for status, not tag, tested with isRepaired; the values repeat tag values but live in
     * a separate int.
     */
    public static final int STATUS_REPAIR_SPEED_TAG = 1;

    /**
     * True only when every bit of the argument is set. With tag 5 (ACC_TAG|TURN_TAG), isTag(4) is
     * true but isTag(3) is false, because 5 & 3 is 1. An argument of 0 always gives true.
     */
    public boolean isTag(int tag) {
        return (this.tag & tag) == tag;
    }

    /**
     * Needs all four completion flags set at once: ACCED_TAG, BRAKED_TAG, OVER_SPEEDED_TAG and
     * TURNED_TAG.
     */
    public boolean isFinsh() {
        return isTag(ACCED_TAG) && isTag(BRAKED_TAG) && isTag(OVER_SPEEDED_TAG) && isTag(TURNED_TAG);
    }

    /**
     * Unlike isTag, this is true if any bit of checkTag is set, so
     * STATUS_REPAIR_SPEED_TAG|STATUS_REPAIR_DIRECTION_TAG matches either flag.
     */
    public boolean isRepaired(int checkTag) {
        return (status & checkTag) != 0;
    }

    public final static int STATUS_REPAIR_DIRECTION_TAG = 2;
    public final static int STATUS_REPAIR_TAG = 128;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public long getTime() {
        return g_time;
    }

    /**
     * Locale.US forces a dot as the decimal separator; lat and lon get six decimals, speed and
     * bearing one. For example 30.5, 120.25, 8.5, 90 and 1000 give
     * "30.500000,120.250000,8.5,90.0,1000\n".
     */
    public String toFileString() {
        final StringBuilder sb = new StringBuilder(String.format(Locale.US, "%.6f", g_lat));
        sb.append(",").append(String.format(Locale.US, "%.6f", g_lon));
        sb.append(",").append(String.format(Locale.US, "%.1f", g_speed));
        sb.append(",").append(String.format(Locale.US, "%.1f", g_bearing));
        sb.append(",").append(g_time).append("\n");
        return sb.toString();
    }
}
