package com.belretra.drive.location;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;
import com.belretra.drive.event.Event;
import com.belretra.drive.event.EventBus;
import com.belretra.drive.event.GpsLocationProcessor;
import com.belretra.drive.model.GpsLocationBean;
import com.belretra.drive.service.DriveRecorder;

import java.text.SimpleDateFormat;

import wyb.wykj.com.wuyoubao.WYBApplication;
import wyb.wykj.com.wuyoubao.constant.DriveConstants;
import wyb.wykj.com.wuyoubao.permission.PermissionChecker;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.SPUtils;
import wyb.wykj.com.wuyoubao.util.Utils;

/**
 * Baidu counterpart of AmapGpsListener. AMap callbacks are ignored.
 */
public class BaiduGpsListener implements LocationListener2 {
    private long lastUploadTime; //用来限制上报Gps点
    //gps监听器模式 1-行程预判  2-行程监控
    private int mode = 1;
    private DriveRecorder gpsManager;
    private GpsLocationProcessor recorder;
    private SimpleDateFormat gpsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private long lastLocationTime;

    public BaiduGpsListener(DriveRecorder gpsLocationManager) {
        gpsManager = gpsLocationManager;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation != null) {

            // Same satellite filter as AmapGpsListener, applied before any timing or mode logic.
            if (bdLocation.getSatelliteNumber() < 2) {
                FileUtils.writeDebugFileToSD("satellite num to less : " + bdLocation.getSatelliteNumber());
                return;
            }
            // If the time cannot be parsed, the fix is skipped.
            long currentLocationTime = 0;
            try {
                currentLocationTime = gpsFormat.parse(bdLocation.getTime()).getTime();
            }catch (Exception ex){
                Log.e("GPS ERR - PRE", ex.getMessage());
                return;
            }
            // The first fix only sets lastLocationTime and is not processed. Any fix whose time
            // equals lastLocationTime is dropped.
            if (lastLocationTime == 0){
                lastLocationTime = currentLocationTime;
                return;
            }else {
                if (lastLocationTime == currentLocationTime) {
                    return;
                }
                lastLocationTime = currentLocationTime;
            }
            // recorder manager mode : 1-行程预判，2-行程监控
            switch (mode) {
                case 1:
                    //type-在低速状态运动
                    boolean lowSpeed = bdLocation.getSpeed() < DriveConstants.DriveStatusConstants.LISTEN_MIN_SPEED;
                    if (!lowSpeed) {
                        FileUtils.writeDebugFileToSD("PRE_RUNNING_START S=" + bdLocation.getSpeed());
                        //通知可以开始驾驶行程了
                        EventBus.getInstance().post(new Event(4));
                    }
                    FileUtils.writeDebugFileToSD("LOW SPEED S=" + bdLocation.getSpeed());
                    break;
                case 2:
                    if (recorder == null) {
                        recorder = GpsLocationProcessor.start(gpsManager, false);
                    }
                    GpsLocationBean bean = new GpsLocationBean();
                    bean.setG_lat(Utils.getLastNumPoint(bdLocation.getLatitude(), 6));
                    bean.setG_lon(Utils.getLastNumPoint(bdLocation.getLongitude(),6));
                    // g_time is the parsed fix time, not the device clock.
                    bean.setG_time(currentLocationTime);
                    bean.setG_bearing(Utils.getLastNumPoint(bdLocation.getDirection(), 2));
                    bean.setG_speed(bdLocation.getSpeed());
                    bean.setStatus(0);
                    recorder.enqueue(bean);
                    break;
            }
            //更新最后上报GPS时间
            long nowTime = System.currentTimeMillis();
            // lastUploadTime starts at 0, so the first fix that reaches this step writes straight
            // away. After that, writes come at most once per 10 s.
            if (nowTime - lastUploadTime > 10000L) {
                lastUploadTime = nowTime;
                SPUtils.put(WYBApplication.getContext(), "last_gps_time", nowTime);
                SPUtils.put(WYBApplication.getContext(), "is_open_gps", PermissionChecker.checkGPSPermission(WYBApplication.getContext()));
            }
        }
    }
}
