package wyb.wykj.com.wuyoubao.bean;

import java.io.Serializable;

/**
 * One traffic violation of a car: when (date), where (area), what (act), the points (fen)
 * and the fine (money).
 */
public class LllegalInfo implements Serializable {

    private String date;
    private String area;
    private String act;
    private int fen;
    private int money;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public int getFen() {
        return fen;
    }

    public void setFen(int fen) {
        this.fen = fen;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
