/*
 * Holds one day's summary: a message, a boolean flag, a cash tip text, the distance for the day
 * and two money amounts. It has only plain getters and setters with no checks, and is Serializable
 * so it can travel inside DriveStaDO, which holds one as its dayDO.
 */
package wyb.wykj.com.wuyoubao.ui.model;

import java.io.Serializable;

/**
 * 每天安全跑的次数显示
 */
public class CarSafeRundDayCount implements Serializable {

    private String msg;

    private boolean fit;


    private String cashTip;

    /**
     * The three numeric fields start at zero, so a summary that is never filled in reports 0
     * distance and 0 money rather than null.
     */
    private float totalDistanceDaily = 0;

    /**
     * Money values are whole longs, so any fractional amount must be converted by whoever sets
     * them.
     */
    private long ownMoneyDaily = 0;

    private long totalMoney = 0;

    public String getCashTip() {
        return cashTip;
    }

    public void setCashTip(String cashTip) {
        this.cashTip = cashTip;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isFit() {
        return fit;
    }

    public void setFit(boolean fit) {
        this.fit = fit;
    }

    public float getTotalDistanceDaily() {
        return totalDistanceDaily;
    }

    public void setTotalDistanceDaily(float totalDistanceDaily) {
        this.totalDistanceDaily = totalDistanceDaily;
    }

    public long getOwnMoneyDaily() {
        return ownMoneyDaily;
    }

    public void setOwnMoneyDaily(long ownMoneyDaily) {
        this.ownMoneyDaily = ownMoneyDaily;
    }

    public long getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(long totalMoney) {
        this.totalMoney = totalMoney;
    }
}
