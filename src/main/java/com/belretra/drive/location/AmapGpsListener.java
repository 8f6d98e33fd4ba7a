package com.belretra.drive.location;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;
import com.belretra.drive.event.Event;
import com.belretra.drive.event.EventBus;
import com.belretra.drive.event.GpsLocationProcessor;
import com.belretra.drive.model.GpsLocationBean;
import com.belretra.drive.service.DriveRecorder;

import wyb.wykj.com.wuyoubao.WYBApplication;
import wyb.wykj.com.wuyoubao.constant.DriveConstants;
import wyb.wykj.com.wuyoubao.permission.PermissionChecker;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.SPUtils;
import wyb.wykj.com.wuyoubao.util.Utils;

/**
 * Sends AMap fixes either to trip detection (mode 1) or to trip recording (mode 2). Baidu
 * callbacks are ignored.
 */
public class AmapGpsListener implements LocationListener2 {
    /**
     * Starts at construction time, so the first preference write comes more than 10 s after the
     * listener is created.
     */
    private long lastUploadTime = System.currentTimeMillis(); //用来限制上报Gps点
    //gps监听器模式 1-行程预判  2-行程监控
    private int mode = 1;
    private DriveRecorder gpsManager;
    private GpsLocationProcessor recorder;

    public AmapGpsListener(DriveRecorder gpsLocationManager) {
        gpsManager = gpsLocationManager;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {

            // Fixes with fewer than 2 satellites are dropped before mode handling and before the
            // GPS-time update.
            if (aMapLocation.getSatellites() < 2) {
                FileUtils.writeDebugFileToSD("satellite num to less : " + aMapLocation.getSatellites());
                return;
            }
            // recorder manager mode : 1-行程预判，2-行程监控
            switch (mode) {
                case 1:
                    //type-在低速状态运动
                    boolean lowSpeed = Utils.convertMS2KMH(aMapLocation.getSpeed()) < DriveConstants.DriveStatusConstants.LISTEN_MIN_SPEED;
                    // Event 4 is posted on every fix at or above the threshold, not just once.
                    if (!lowSpeed) {
                        FileUtils.writeDebugFileToSD("PRE_RUNNING_START S=" + Utils.convertMS2KMH(aMapLocation.getSpeed()));
                        //通知可以开始驾驶行程了
                        EventBus.getInstance().post(new Event(4));
                    }
                    FileUtils.writeDebugFileToSD("LOW SPEED S=" + Utils.convertMS2KMH(aMapLocation.getSpeed()));
                    break;
                case 2:
                    if (recorder == null) {
                        // Created on the first mode-2 fix and reused for every later fix.
                        recorder = GpsLocationProcessor.start(gpsManager, false);
                    }
                    GpsLocationBean bean = new GpsLocationBean();
                    // Coordinates are kept to six decimals and bearing to two.
                    bean.setG_lat(Utils.getLastNumPoint(aMapLocation.getLatitude(),6));
                    bean.setG_lon(Utils.getLastNumPoint(aMapLocation.getLongitude(),6));
                    bean.setG_time(aMapLocation.getTime());
                    bean.setG_bearing(Utils.getLastNumPoint(aMapLocation.getBearing(),2));
                    bean.setG_speed(Utils.convertMS2KMH(aMapLocation.getSpeed()));
                    bean.setStatus(0);
                    recorder.enqueue(bean);
                    break;
            }
            //更新最后上报GPS时间
            long nowTime = System.currentTimeMillis();
            // Limits SharedPreferences writes to one per 10 s of wall-clock time. Fixes in any
            // other mode still reach this step.
            if (nowTime - lastUploadTime > 10000L) {
                lastUploadTime = nowTime;
                SPUtils.put(WYBApplication.getContext(), "last_gps_time", nowTime);
                SPUtils.put(WYBApplication.getContext(), "is_open_gps", PermissionChecker.checkGPSPermission(WYBApplication.getContext()));
            }
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

    }
}
