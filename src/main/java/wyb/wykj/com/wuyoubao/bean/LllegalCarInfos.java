package wyb.wykj.com.wuyoubao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A car's violation query: the car (carId, plate hphm, name, brand), whether the query
 * succeeded (illegalSuccess, else code and msg tell why) and the violations found (lists).
 */
public class LllegalCarInfos implements Serializable {

    private Long carId;
    private String hphm;
    private String carName;
    private Integer carBrandType;
    private boolean illegalSuccess;
    private int code;
    private String msg;
    private List<LllegalInfo> lists;

    public Long getCarId() {
        return carId;
    }

    public void setCarId(Long carId) {
        this.carId = carId;
    }

    public String getHphm() {
        return hphm;
    }

    public void setHphm(String hphm) {
        this.hphm = hphm;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public Integer getCarBrandType() {
        return carBrandType;
    }

    public void setCarBrandType(Integer carBrandType) {
        this.carBrandType = carBrandType;
    }

    public boolean getIllegalSuccess() {
        return illegalSuccess;
    }

    public void setIllegalSuccess(boolean illegalSuccess) {
        this.illegalSuccess = illegalSuccess;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<LllegalInfo> getLists() {
        return lists;
    }

    public void setLists(List<LllegalInfo> lists) {
        this.lists = lists;
    }
}
