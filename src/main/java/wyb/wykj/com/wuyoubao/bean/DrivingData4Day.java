package wyb.wykj.com.wuyoubao.bean;

import java.util.List;

/**
 * The trips of one day (dateStr, yyyy-MM-dd) and their totals.
 */
public class DrivingData4Day {

    private String dateStr;
    private List<DrivingData> datas;
    private float distance;
    private int time;
    private float maxSpeed;
    private float avgSpeed;
    private int score;
    private int driveDurationSecond;

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public List<DrivingData> getDatas() {
        return datas;
    }

    public void setDatas(List<DrivingData> datas) {
        this.datas = datas;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setDriveDurationSecond(int driveDurationSecond) {
        this.driveDurationSecond = driveDurationSecond;
    }
}
