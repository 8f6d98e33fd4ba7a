/*
 * Holds extra per-trip values as a passive bean, with a getter and a setter for each field and no
 * validation or derived state; DrivingDataHostoryVO carries one as its extInfo.
 */
package wyb.wykj.com.wuyoubao.bean;

public class DriningDataExtInfo {
    /**
     * These four short-named Strings, like the tip and corner text fields, stay null until set,
     * and nothing here checks their format.
     */
    private String e_g;
    private String e_n;
    /**
     * Kept as a String, so callers must parse it before doing any arithmetic; an unset amount is
     * null.
     */
    private String insure_money;//保险金额
    private String s_g;
    private String s_n;
    /**
     * A primitive, so an unset flag reads as false rather than null.
     */
    private boolean safe;
    /**
     * Both counters are primitive ints and read as 0 when never set.
     */
    private int slow_down;
    private int speed_up;
    private String trip_tip;
    private String turn_corner;

    public String getE_g() {
        return e_g;
    }

    public void setE_g(String e_g) {
        this.e_g = e_g;
    }

    public String getE_n() {
        return e_n;
    }

    public void setE_n(String e_n) {
        this.e_n = e_n;
    }

    public String getInsure_money() {
        return insure_money;
    }

    public void setInsure_money(String insure_money) {
        this.insure_money = insure_money;
    }

    public String getS_g() {
        return s_g;
    }

    public void setS_g(String s_g) {
        this.s_g = s_g;
    }

    public String getS_n() {
        return s_n;
    }

    public void setS_n(String s_n) {
        this.s_n = s_n;
    }

    public boolean isSafe() {
        return safe;
    }

    public void setSafe(boolean safe) {
        this.safe = safe;
    }

    public int getSlow_down() {
        return slow_down;
    }

    public void setSlow_down(int slow_down) {
        this.slow_down = slow_down;
    }

    public int getSpeed_up() {
        return speed_up;
    }

    public void setSpeed_up(int speed_up) {
        this.speed_up = speed_up;
    }

    public String getTrip_tip() {
        return trip_tip;
    }

    public void setTrip_tip(String trip_tip) {
        this.trip_tip = trip_tip;
    }

    public String getTurn_corner() {
        return turn_corner;
    }

    public void setTurn_corner(String turn_corner) {
        this.turn_corner = turn_corner;
    }
}
