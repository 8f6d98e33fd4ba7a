package wyb.wykj.com.wuyoubao.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * A car of the user as the car answers give it: plate, brand, model, frame number (VIN),
 * engine number, owner, where it is registered and since when, when its insurance ends, the
 * photo of its licence, its authentication status (0 none, 1 checking, 2 done, -1 failed, -2
 * another user's) and its violations.
 */
public class CarInfoBean implements Serializable {

    private Long id;
    private String carNo;
    private Integer carBrandType;
    private String carModelNo;
    private String carVIN;
    private String engineNo;
    private String carOwner;
    private String province;
    private String city;
    private String firstRegisterDate;
    private String insuranceExpiredTime;
    private String driveCardLogoUrl;
    private int authenticatingStatus;
    private LllegalCarInfos lllegalCarInfos;

    /**
     * The car of a car answer's JSON text.
     */
    public static CarInfoBean getInstance(String json) {
        return JSON.parseObject(json, CarInfoBean.class);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public Integer getCarBrandType() {
        return carBrandType;
    }

    public void setCarBrandType(Integer carBrandType) {
        this.carBrandType = carBrandType;
    }

    public String getCarModelNo() {
        return carModelNo;
    }

    public void setCarModelNo(String carModelNo) {
        this.carModelNo = carModelNo;
    }

    public String getCarVIN() {
        return carVIN;
    }

    public void setCarVIN(String carVIN) {
        this.carVIN = carVIN;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getCarOwner() {
        return carOwner;
    }

    public void setCarOwner(String carOwner) {
        this.carOwner = carOwner;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFirstRegisterDate() {
        return firstRegisterDate;
    }

    public void setFirstRegisterDate(String firstRegisterDate) {
        this.firstRegisterDate = firstRegisterDate;
    }

    public String getInsuranceExpiredTime() {
        return insuranceExpiredTime;
    }

    public void setInsuranceExpiredTime(String insuranceExpiredTime) {
        this.insuranceExpiredTime = insuranceExpiredTime;
    }

    public String getDriveCardLogoUrl() {
        return driveCardLogoUrl;
    }

    public void setDriveCardLogoUrl(String driveCardLogoUrl) {
        this.driveCardLogoUrl = driveCardLogoUrl;
    }

    public int getAuthenticatingStatus() {
        return authenticatingStatus;
    }

    public void setAuthenticatingStatus(int authenticatingStatus) {
        this.authenticatingStatus = authenticatingStatus;
    }

    public LllegalCarInfos getLllegalCarInfos() {
        return lllegalCarInfos;
    }

    public void setLllegalCarInfos(LllegalCarInfos lllegalCarInfos) {
        this.lllegalCarInfos = lllegalCarInfos;
    }
}
