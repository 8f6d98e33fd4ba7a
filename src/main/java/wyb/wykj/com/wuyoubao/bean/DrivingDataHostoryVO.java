/*
 * Holds one trip's summary and keeps an "HH:mm" running time derived from the start and end
 * stamps. setSt and setEt each recompute runTime once both stamps are non-blank, so they may be
 * called in either order. getRunTime returns a stored non-blank value or computes one on demand.
 * setRunTime overwrites the value until a later setSt or setEt, with both stamps present,
 * recomputes it.
 */
package wyb.wykj.com.wuyoubao.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import wyb.wykj.com.wuyoubao.util.StringUtils;

public class DrivingDataHostoryVO {
    private float avgSpeed;
    private String et;
    private DriningDataExtInfo extInfo;
    private boolean hasMaptrack;
    private String key;
    private float maxSpeed;
    private String runTime;
    private int score;
    private float space;
    private String st;

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public String getEt() {
        return et;
    }

    public String getRunTime() {
        // A non-blank runTime is returned as is, without checking it against st and et, even if
        // setRunTime stored it.
        if (StringUtils.isNotBlank(runTime)) return runTime;

        // Tries the derivation again; runTime stays as it was, possibly null, while either stamp
        // is blank.
        calculateRuntime();

        return runTime;
    }

    public void setEt(String et) {
        // calculateRuntime runs after the new value is stored, so a changed end time is counted.
        this.et = et;
        calculateRuntime();
    }

    public DriningDataExtInfo getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(DriningDataExtInfo extInfo) {
        this.extInfo = extInfo;
    }

    public boolean isHasMaptrack() {
        return hasMaptrack;
    }

    public void setHasMaptrack(boolean hasMaptrack) {
        this.hasMaptrack = hasMaptrack;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public float getSpace() {
        return space;
    }

    public void setSpace(float space) {
        this.space = space;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
        calculateRuntime();
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    private void calculateRuntime() {
        // Returning early keeps any earlier runTime, so the first of the two setters leaves it
        // unchanged until the second stamp arrives.
        if (StringUtils.isBlank(st) || StringUtils.isBlank(et)) return;

        // Both stamps must match this 14-digit pattern. A new formatter on each call avoids
        // sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date date = sdf.parse(this.st);
            long sTime = date.getTime();
            date = sdf.parse(this.et);
            long eTime = date.getTime();

            // Example: a difference of 5,580,000 ms gives h = 1 and m = (5,580,000 - 3,600,000) /
            // 60,000 = 33, so runTime becomes "01:33"; integer division drops the leftover
            // seconds.
            long result = eTime - sTime;
            int h = (int) (result / 3600000L);
            int m = (int) ((result - 3600000 * h) / 60000L);

            String hStr;
            // Pads to two digits; 10 or more hours print every digit, so 123 hours shows as "123".
            if (h == 0) {
                hStr = "00";
            } else if (h < 10) {
                hStr = "0" + String.valueOf(h);
            } else {
                hStr = String.valueOf(h);
            }
            String mStr;
            if (m == 0) {
                mStr = "00";
            } else if (m < 10) {
                mStr = "0" + String.valueOf(m);
            } else {
                mStr = String.valueOf(m);
            }

            runTime = hStr + ":" + mStr;
        } catch (ParseException e) {
            // An unparsable stamp sets "00:00" instead of keeping an older value.
            runTime = "00:00";
        }
    }
}
