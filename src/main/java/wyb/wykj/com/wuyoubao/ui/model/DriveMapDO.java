/*
 * One sampled point of a drive: the Table and Id annotations map each instance to a row of
 * DRIVE_MAP_TABLE keyed by id. Alongside the key, position, speed and time, it keeps a tag bit
 * mask that the isAcc, isBrake, isTurn and isSuperSpeed helpers decode through isTag.
 */
package wyb.wykj.com.wuyoubao.ui.model;

import com.belretra.framework.annotation.sqlite.Id;
import com.belretra.framework.annotation.sqlite.Table;

import java.util.Locale;

@Table(name = "DRIVE_MAP_TABLE")
public class DriveMapDO {

    @Id
    private int id;

    private String key;

    private float lan;

    private float lon;

    private float speed;

    /**
     * Bit mask of events at this point: bit 1 is acceleration, 2 is braking, 4 is turning and 8 is
     * over-speed, as read by the helpers below.
     */
    private int tag;

    private long time;

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLan(float lan) {
        this.lan = lan;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public float getLan() {
        return lan;
    }

    public float getLon() {
        return lon;
    }

    public float getSpeed() {
        return speed;
    }

    public int getTag() {
        return tag;
    }

    public long getTime() {
        return time;
    }

    public boolean isAcc() {
        return isTag(1);
    }

    public boolean isBrake() {
        return isTag(2);
    }

    /**
     * Reads no tag bit and returns false for every point.
     */
    public boolean isHardBrake() {
        return false;
    }

    public boolean isTurn() {
        return isTag(4);
    }

    /**
     * True only when every bit of containsTag is set in tag. For example, tag 5 (1|4) gives isAcc
     * and isTurn true and isBrake false, and isTag(0) is true for any tag.
     */
    public boolean isTag(int containsTag) {
        return (this.tag & containsTag) == containsTag;
    }

    public boolean isSuperSpeed() {
        return this.isTag(8);
    }

    /**
     * Locale.US keeps the decimal separator a dot on any device locale, and lan comes first. For
     * example, lan 31.2 and lon 121.5 give "31.200000,121.500000".
     */
    public String latLang() {
        return String.format(Locale.US, "%.6f", this.lan) + "," + String.format(Locale.US, "%.6f", this.lon);
    }

}
