package com.belretra.drive.location;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.belretra.drive.model.AddressBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import wyb.wykj.com.wuyoubao.util.StringUtils;

public class LocationBroadcaster {

    /**
     * Must be set before the listener receives its first location, because both send methods use
     * it.
     */
    public static Context context;

    public final static BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null){
                // 61: GPS定位结果, 161: 网络定位结果
                if (bdLocation.getLocType() == 61 || bdLocation.getLocType() == 161) {
                    String province = bdLocation.getProvince();
                    // Strips the trailing administrative suffix, so a city name ending in 市 is
                    // sent without it. A district can lose 区, 县 or 市.
                    if (province != null && province.endsWith("省")) {
                        province = province.substring(0, province.length() -1);
                    }
                    String city = bdLocation.getCity();
                    if (city != null && city.endsWith("市")) {
                        city = city.substring(0, city.length() - 1);
                    }
                    String district = bdLocation.getDistrict();
                    if (district != null && (district.endsWith("区") || district.endsWith("县") || district.endsWith("市"))) {
                        district = district.substring(0, district.length() - 1);
                    }
                    String street = bdLocation.getStreet();
                    String streetNumber = bdLocation.getStreetNumber();
                    // An address is sent only when a city is known. A time that cannot be parsed
                    // drops the address.
                    if (StringUtils.isNotBlank(city)) {
                        try {
                            // The location time is expected as "yyyy-MM-dd HH:mm:ss" and is read
                            // in the device's time zone.
                            long gmtCreate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(bdLocation.getTime()).getTime();
                            sendAddress(new AddressBean(province, city, district, street, streetNumber, gmtCreate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Sent for every non-null location, whatever its type.
                sendDebug("");
            }
        }
    };

    private static void sendAddress(AddressBean addressBean) {
        // Limited to this app's package. The address travels as JSON under "DATA_ADDRESS".
        Intent intent = new Intent("running_address_brocacast");
        intent.setPackage(context.getPackageName());
        String dataStr = JSON.toJSONString(addressBean);
        intent.putExtra("DATA_ADDRESS", dataStr);
        context.sendBroadcast(intent);
    }

    private static void sendDebug(String debug) {
        Intent intent = new Intent("debug_ui_reciver");
        intent.putExtra("DEBUG", debug);
        context.sendBroadcast(intent);
    }
}
