/*
 * Serializable track point whose values are all kept as strings: latitude and longitude suffixes,
 * speed, tag and time. seri joins the five values into one string key.
 */
package wyb.wykj.com.wuyoubao.ui.model;

import java.io.Serializable;

public class DriveTrackDO implements Serializable {

    private String lansuffix;       //维度

    private String lonSuffix;

    private String speed;

    private String tag;

    private String time;            //时间

    public void setLansuffix(String lansuffix) {
        this.lansuffix = lansuffix;
    }

    public void setLonSuffix(String lonSuffix) {
        this.lonSuffix = lonSuffix;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public String getLansuffix() {
        return lansuffix;
    }

    public String getLonSuffix() {
        return lonSuffix;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTag() {
        return tag;
    }

    public String seri() {
        // Appends in a fixed order with no separator. For example, "31.2", "121.5", "60", "1" and
        // "0800" become "31.2121.56010800", so fields cannot be split back out. A null lansuffix
        // makes the StringBuilder constructor throw, while later null fields are appended as
        // "null".
        StringBuilder sb = new StringBuilder(this.lansuffix);
        sb.append(this.lonSuffix);
        sb.append(this.speed);
        sb.append(this.tag);
        sb.append(this.time);
        return sb.toString();
    }
}
