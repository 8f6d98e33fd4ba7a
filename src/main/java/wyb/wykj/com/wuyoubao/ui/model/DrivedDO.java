/*
 * Summary of one trip. It holds a key, start and end times, average and top speed, distance
 * (space), an overall score, six category scores, an unsafe-driving message, an extension map and
 * a mock flag. fastjson writes the times as "st" and "et". Derived views compute an "h:mm"
 * duration, a duration in seconds, a seven-value radar array with clamped category scores, and
 * whether the trip is mock data.
 */
package wyb.wykj.com.wuyoubao.ui.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * 每次行程描述类,每次驾驶对于每次数据采集的汇总信息,根数据表一一对应
 */
public class DrivedDO implements Serializable {

    /**
     * Defaults to true until a caller sets it to false.
     */
    private boolean hasMaptrack = true;

    /**
     * Key constants not read anywhere in this class.
     */
    public final static String FEATURE_KEY_START_GPS = "s_g";
    public final static String FEATURE_KEY_END_GPS = "e_g";

    private String key;

    /**
     * Serialized under the short name "st" as a 14-digit yyyyMMddHHmmss timestamp with no
     * separators; endTime uses "et" in the same format.
     */
    @JSONField(name = "st", format = "yyyyMMddHHmmss")
    private Date startTime;

    @JSONField(name = "et", format = "yyyyMMddHHmmss")
    private Date endTime;

    /**
     * Boxed numbers stay null until set.
     */
    private Float avgSpeed;

    private Float space;

    private Float maxSpeed;

    /**
     * getRadarSet unboxes this and all six category scores, so each must be non-null before it is
     * called.
     */
    private Integer score;

    private Integer accScore;

    private Integer brakeScore;

    private Integer speedScore;

    private Integer turnScore;

    private Integer envScore;

    private Integer peopleScore;

    private String mock;

    /**
     * 不安全驾驶信息
     */
    private String unsafeMsg;

    private Map<String, String> extInfo;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Float getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(Float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public Float getSpace() {
        return space;
    }

    public void setSpace(Float space) {
        this.space = space;
    }

    public Float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(Float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Integer getAccScore() {
        return accScore;
    }

    public void setAccScore(Integer accScore) {
        this.accScore = accScore;
    }

    public Integer getBrakeScore() {
        return brakeScore;
    }

    public void setBrakeScore(Integer brakeScore) {
        this.brakeScore = brakeScore;
    }

    public Integer getSpeedScore() {
        return speedScore;
    }

    public void setSpeedScore(Integer speedScore) {
        this.speedScore = speedScore;
    }

    public Integer getTurnScore() {
        return turnScore;
    }

    public void setTurnScore(Integer turnScore) {
        this.turnScore = turnScore;
    }

    public Integer getEnvScore() {
        return envScore;
    }

    public void setEnvScore(Integer envScore) {
        this.envScore = envScore;
    }

    public Integer getPeopleScore() {
        return peopleScore;
    }

    public void setPeopleScore(Integer peopleScore) {
        this.peopleScore = peopleScore;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }

    public Map<String, String> getExtInfo() {
        return extInfo;
    }

    /**
     * Kept out of JSON in both directions, so no durationString field is written or read. Needs
     * both times to be set.
     */
    @JSONField(serialize = false, deserialize = false)
    public String getDurationString() {
        // Milliseconds are cut down to whole minutes, then split into hours and minutes. For
        // example, 95 minutes gives "1:35", 62 gives "1:02" and 59 seconds gives "0:00". Hours are
        // not capped, so 1500 minutes gives "25:00".
        long m = (this.getEndTime().getTime() - this.getStartTime().getTime()) / 1000l / 60;
        long minutes = m % 60;
        long hours = m / 60;

        return hours + ":" + (minutes < 10 ? "0" + minutes : minutes);
    }

    public void setUnsafeMsg(String unsafeMsg) {
        this.unsafeMsg = unsafeMsg;
    }

    public String getUnsafeMsg() {
        return unsafeMsg;
    }

    public static void main(String[] args) {
        DrivedDO d = new DrivedDO();
        d.setKey("xxx");
        d.setMaxSpeed(19.898940f);
        System.out.print(String.format("%.1f", 19.198940f));
        d.setStartTime(new Date(System.currentTimeMillis()));
        String s = JSONObject.toJSONString(d);

        DrivedDO d2 = JSONObject.parseObject(s, DrivedDO.class);
        d2.getKey();
    }

    public void setHasMaptrack(boolean hasMaptrack) {
        this.hasMaptrack = hasMaptrack;
    }

    public boolean isHasMaptrack() {
        return hasMaptrack;
    }

    /**
     * 雷达图数据封装
     */
    public float[] getRadarSet() {
        // The array order is fixed: the overall score comes first, unclamped, then turn, brake,
        // people, speed, env and acc, each passed through getRScore.
        float[] set = new float[7];
        set[0] = score;
        set[1] = getRScore(this.turnScore);
        set[2] = getRScore(this.brakeScore);
        set[3] = getRScore(this.peopleScore);
        set[4] = getRScore(this.speedScore);
        set[5] = getRScore(this.envScore);
        set[6] = getRScore(this.accScore);
        return set;
    }

    /**
     * 获取雷达图每项评分
     */
    public int getRScore(int s) {
        // Clamps a score into the range 40 to 100. For example, 25 becomes 40, 73 stays 73 and 120
        // becomes 100.
        if (s < 40)
            s = 40;
        if (s > 100)
            s = 100;
        return s;
    }

    /**
     * 时间间隔
     */
    public int getDurationSecond() {
        // Truncates to whole seconds; for example, a 90500 ms span gives 90. Both times must be
        // set.
        return (int) ((endTime.getTime() - startTime.getTime()) / 1000l);
    }

    public String getMock() {
        return mock;
    }

    public void setMock(String mock) {
        this.mock = mock;
    }

    public boolean isMock() {
        // True only when mock is exactly "1"; values such as " 1", "true" or null give false.
        return StringUtils.isNotBlank(mock) && "1".equals(mock) ? true : false;
    }
}
