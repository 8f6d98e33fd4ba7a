/*
 * Flat holder of a car's base insurance details, filled by from from a protobuf CarInfo plus the
 * owner name and insure city that the caller supplies.
 */
package wyb.wykj.com.wuyoubao.insuretrade.bean;

import java.util.Date;

import wyb.wykj.com.wuyoubao.util.CalendarUtil;

public class BaseInfoEntity {
    public String carModelNo;
    public String carNo;
    public String carVin;
    public String engineNo;
    public String firstRegisterDate;
    public String insureCity;
    public String name;

    public static BaseInfoEntity from(InsureInfosProtobuff.CarInfo carInfo, String name, String insureCity) {
        BaseInfoEntity baseInfoEntity = new BaseInfoEntity();
        baseInfoEntity.insureCity = insureCity;
        baseInfoEntity.name = name;
        baseInfoEntity.carVin = carInfo.getCarVIN();
        baseInfoEntity.carModelNo = carInfo.getCarModelNo();
        baseInfoEntity.carNo = carInfo.getCarNo();
        baseInfoEntity.engineNo = carInfo.getEngineNo();
        // The registration time is passed to Date(long) as epoch milliseconds and formatted to a
        // day-only string, so any time of day is dropped.
        baseInfoEntity.firstRegisterDate = CalendarUtil.toString(new Date(carInfo.getRegistTime()), "yyyy-MM-dd");
        return baseInfoEntity;
    }
}
