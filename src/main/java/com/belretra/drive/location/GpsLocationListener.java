/*
 * Turns each Baidu location fix into a GpsLocationBean, passing latitude and longitude through
 * Utils.getLastNumPoint with 6 and bearing with 2, and parsing the fix's time string. The bean
 * then goes to a GpsLocationProcessor queue and is appended to a CSV file. The first fix only
 * seeds the last-seen time, and a fix whose time equals the previous one is dropped. About every
 * ten seconds the current time and the GPS permission state are also written to shared
 * preferences. AMap callbacks do nothing.
 */
package com.belretra.drive.location;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;
import com.belretra.drive.event.GpsLocationProcessor;
import com.belretra.drive.model.GpsLocationBean;
import com.belretra.drive.service.DriveRecorder;

import java.text.SimpleDateFormat;

import wyb.wykj.com.wuyoubao.permission.PermissionChecker;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.SPUtils;
import wyb.wykj.com.wuyoubao.util.Utils;

public class GpsLocationListener implements LocationListener2 {
    public Context context;
    /**
     * Starts at construction time, so the first preference write waits at least ten seconds after
     * the listener is created.
     */
    private long lastCheckTime = System.currentTimeMillis();
    private long lastLocationTime = 0;
    private SimpleDateFormat timeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private GpsLocationProcessor gpsWriter;

    public GpsLocationListener(Context context, DriveRecorder gpsLocationManager) {
        this.context = context;
        this.gpsWriter = GpsLocationProcessor.start(gpsLocationManager, true);
    }

    @Override
    public void onReceiveLocation(BDLocation arg0) {
        handleLocation(arg0);

    }

    private void handleLocation(BDLocation mAmapLocation) {
        if (mAmapLocation != null) {
            try {
                GpsLocationBean mGpsLocationBean = new GpsLocationBean();
                mGpsLocationBean.setG_lat(Utils.getLastNumPoint(mAmapLocation.getLatitude(), 6));
                mGpsLocationBean.setG_lon(Utils.getLastNumPoint(mAmapLocation.getLongitude(), 6));
                // A time string that doesn't match the yyyy-MM-dd HH:mm:ss pattern throws here;
                // the catch below logs it and that fix is not queued.
                mGpsLocationBean.setG_time(timeFormat.parse(mAmapLocation.getTime()).getTime());
                mGpsLocationBean.setG_bearing(Utils.getLastNumPoint(mAmapLocation.getDirection(), 2));
                mGpsLocationBean.setG_speed(mAmapLocation.getSpeed());
                mGpsLocationBean.setStatus(0); // 偏移状态
                // The first fix only records its time and is neither queued nor written to the
                // file.
                if(lastLocationTime == 0){
                    lastLocationTime = mGpsLocationBean.getTime();
                    return;
                }
                if(lastLocationTime == mGpsLocationBean.getTime()){
                    return;
                }
                lastLocationTime = mGpsLocationBean.getTime();
                gpsWriter.enqueue(mGpsLocationBean);
                FileUtils.writeLocationToSD("orignal_gps.csv", mGpsLocationBean);
            } catch (Exception e) {
                Log.e("GPS ERR - RUN", e.getMessage());
            }
            // Reached only when the fix was queued or the try block threw; the early returns above
            // skip the preference check.
            long currentTime = System.currentTimeMillis();
            // too often
            if (currentTime - lastCheckTime > 10 * 1000l) {
                // With lastCheckTime at 0 s, a fix at 9 s writes nothing, while one at 10.5 s
                // writes and moves lastCheckTime to 10.5 s.
                lastCheckTime = currentTime;
                SPUtils.put(context, "last_gps_time", currentTime);
                SPUtils.put(context, "is_open_gps", PermissionChecker.checkGPSPermission(context));
            }

        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }

}
