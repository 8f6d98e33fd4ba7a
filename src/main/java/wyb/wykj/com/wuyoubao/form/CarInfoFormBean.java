/*
 * Collects the fields of the car form one setter at a time, then convert() turns them into the
 * request parameters. A field left null is simply absent from the map, and each set field is sent
 * as its String.valueOf text. The map is a HashMap, so its order does not follow the field order.
 */
package wyb.wykj.com.wuyoubao.form;

import java.util.HashMap;
import java.util.Map;

/**
 * What the car form sends to add or update a car.
 */
public class CarInfoFormBean {

    private Long id;
    private String province;
    private String city;
    private String carModelNo;
    private String carNo;
    private String carVIN;
    private String engineNo;
    private String driveCardLogoUrl;
    private Integer carBrandType;
    private String firstRegisterDate;
    private String insureExpireTime;

    public void setId(Long id) {
        this.id = id;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCarModelNo(String carModelNo) {
        this.carModelNo = carModelNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setCarVIN(String carVIN) {
        this.carVIN = carVIN;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public void setDriveCardLogoUrl(String driveCardLogoUrl) {
        this.driveCardLogoUrl = driveCardLogoUrl;
    }

    public void setCarBrandType(Integer carBrandType) {
        this.carBrandType = carBrandType;
    }

    public void setFirstRegisterDate(String firstRegisterDate) {
        this.firstRegisterDate = firstRegisterDate;
    }

    public void setInsureExpireTime(String insureExpireTime) {
        this.insureExpireTime = insureExpireTime;
    }

    /**
     * The request parameters: one per field that is set, named as the field.
     */
    public Map<String, String> convert() {
        Map<String, String> paras = new HashMap<String, String>();
        put(paras, "id", id);
        put(paras, "province", province);
        put(paras, "city", city);
        put(paras, "carModelNo", carModelNo);
        put(paras, "carNo", carNo);
        put(paras, "carVIN", carVIN);
        put(paras, "engineNo", engineNo);
        put(paras, "driveCardLogoUrl", driveCardLogoUrl);
        put(paras, "carBrandType", carBrandType);
        put(paras, "firstRegisterDate", firstRegisterDate);
        put(paras, "insureExpireTime", insureExpireTime);
        return paras;
    }

    /**
     * Null values are skipped so an unset field sends nothing rather than the text "null". For
     * example, an id of 12L becomes "12", and a null carBrandType adds no key. An empty string is
     * not null, so it is still put.
     */
    private static void put(Map<String, String> paras, String name, Object value) {
        if (value != null) {
            paras.put(name, String.valueOf(value));
        }
    }
}
