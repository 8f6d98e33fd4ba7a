/*
 * Serializable driving suggestion: the action that triggered it, a numeric action type, the
 * triggering value, a GPS location string, parameters, a title, the suggestion text and a time.
 * The nested ActionType class names the type codes 1 to 7.
 */
package wyb.wykj.com.wuyoubao.ui.model;

import java.io.Serializable;

public class DriveSuggestDO implements Serializable {

    private static final long serialVersionUID = 1862528051322424948L;

    /**
     * Only stored and returned; no method here reads or checks any field.
     */
    private String action;      //触发动作

    private int actionType;     //触发动作类型：加速、减速、转弯、疲劳、夜间行车、路况

    /**
     * Boxed Float, so it may be null; unboxing it into a float would throw a NullPointerException.
     */
    private Float actionValue;  //触发值

    private String gpsLocation; //gps定位

    private String paras;

    private String personTitle;

    private String suggestion;      //建议

    private String time;

    public Float getActionValue() {
        return this.actionValue;
    }

    public int getActionType() {
        return this.actionType;
    }

    public String getAction() {
        return this.action;
    }

    public String getGpsLocation() {
        return this.gpsLocation;
    }

    public String getSuggestion() {
        return this.suggestion;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setActionValue(Float actionValue) {
        this.actionValue = actionValue;
    }

    public void setGpsLocation(String gpsLocation) {
        this.gpsLocation = gpsLocation;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public void setParas(String paras) {
        this.paras = paras;
    }

    public void setPersonTitle(String personTitle) {
        this.personTitle = personTitle;
    }

    public String getPersonTitle() {
        return personTitle;
    }

    public String getParas() {
        return paras;
    }

    /**
     * Plain sequential codes, not bit flags. SPEED is 3, which as bits equals ACC|BRAKE, and TURN
     * is 4, so these values must not be tested with DriveMapDO.isTag. The constants are
     * compile-time values, read as DriveSuggestDO.ActionType.ACC and so on.
     */
    public final class ActionType {
        public final static int ACC = 1;
        public final static int BRAKE = 2;
        public final static int SPEED = 3;
        public final static int TURN = 4;
        public final static int TIRED = 5;
        public final static int NIGHT_DRIVE = 6;
        public final static int ROAD_ENV = 7;
    }
}
