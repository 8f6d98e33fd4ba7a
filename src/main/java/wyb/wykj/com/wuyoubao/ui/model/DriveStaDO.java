/*
 * Serializable drive statistics for a period: speeds, distance, duration, a nullable score and a
 * time string. It can nest a details list of the same type, a per-day CarSafeRundDayCount and a
 * DriveExpDO. getDriveDay is the only derived value; it counts the details with a positive score.
 * userId is kept out of JSON output.
 */
package wyb.wykj.com.wuyoubao.ui.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.belretra.framework.annotation.sqlite.Transient;

import java.io.Serializable;
import java.util.List;

import wyb.wykj.com.wuyoubao.util.CollectionUtils;

public class DriveStaDO implements Serializable {

    /**
     * Fixed so that serialized instances still read back after the class changes; altering it
     * makes them unreadable.
     */
    private static final long serialVersionUID = -6407896146815091771L;

    private float avgSpeed;

    private float distance;

    private float maxSpeed;

    private int durationSecond;

    private int unit;

    private String mock;

    /**
     * Boxed, so it can be null; getDriveDay checks for null before it compares.
     */
    private Integer score;

    private String time;

    private CarSafeRundDayCount dayDO;

    public CarSafeRundDayCount getDayDO() {
        return dayDO;
    }

    public void setDayDO(CarSafeRundDayCount dayDO) {
        this.dayDO = dayDO;
    }

    /**
     * Children of the same type, for example one entry per day inside a longer period; getDriveDay
     * reads their scores.
     */
    private List<DriveStaDO> details;

    public void setTime(String time) {
        this.time = time;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setDetails(List<DriveStaDO> details) {
        this.details = details;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDurationSecond(int durationSecond) {
        this.durationSecond = durationSecond;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public float getAvgSpeed() {
        return this.avgSpeed;
    }

    public float getDistance() {
        return this.distance;
    }

    public float getMaxSpeed() {
        return this.maxSpeed;
    }

    public int getDurationSecond() {
        return this.durationSecond;
    }

    public int getUnit() {
        return this.unit;
    }

    public Integer getScore() {
        return this.score;
    }

    public List<DriveStaDO> getDetails() {
        return this.details;
    }

    public String getTime() {
        return this.time;
    }


    private int id;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Left out when fastjson serializes this object and marked Transient by the sqlite annotation
     * package, so the user id is not written into the JSON.
     */
    @JSONField(serialize = false)
    @Transient
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    private DriveExpDO expDO;

    public void setExpDO(DriveExpDO expDO) {
        this.expDO = expDO;
    }

    public DriveExpDO getExpDO() {
        return this.expDO;
    }

    /**
     * Counts the details whose score is above zero. A detail with a null score is not counted.
     * Excluded from JSON so no "driveDay" field is written.
     */
    @JSONField(serialize = false)
    public int getDriveDay() {
        int count = 0;
        // An empty details list returns 0 before the loop.
        if (CollectionUtils.isEmpty(details)) {
            return count;
        }
        for (DriveStaDO driveStaDO : details) {
            // The null test comes first so a missing score is never unboxed. For example, detail
            // scores 80, null, 0 and 65 give a count of 2.
            if (driveStaDO.getScore() != null && driveStaDO.getScore() > 0) {
                count += 1;
            }
        }
        return count;

    }


    public String getMock() {
        return mock;
    }

    public void setMock(String mock) {
        this.mock = mock;
    }
}
