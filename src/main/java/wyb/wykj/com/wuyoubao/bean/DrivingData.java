package wyb.wykj.com.wuyoubao.bean;

import java.util.Date;

/**
 * One trip: its start and end (st, et), distance, top speed, driving seconds and score.
 */
public class DrivingData {

    private Date st;
    private Date et;
    private float distance;
    private float maxSpeed;
    private int driveDurationSecond;
    private int score;

    public Date getSt() {
        return st;
    }

    public void setSt(Date st) {
        this.st = st;
    }

    public Date getEt() {
        return et;
    }

    public void setEt(Date et) {
        this.et = et;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getDriveDurationSecond() {
        return driveDurationSecond;
    }

    public void setDriveDurationSecond(int driveDurationSecond) {
        this.driveDurationSecond = driveDurationSecond;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
