/*
 * Starts and stops one location client, which delivers its fixes to the shared listener held by
 * LocationBroadcaster. startLocation rebuilds the client with fixed options each time, and
 * stopLocation stops it but keeps the object.
 */
package com.belretra.drive.service;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belretra.drive.location.LocationBroadcaster;

/**
 * 获取位置服务
 */
public class LocationService2 {

    private LocationClient client;
    private Context context;

    public LocationService2(Context context) {
        this.context = context;
    }

    public void startLocation() {
        // Each call stops any previous client before creating a new one.
        if (client != null) {
            client.unRegisterLocationListener(LocationBroadcaster.locationListener);
            client.stop();
        }
        client = new LocationClient(context);
        client.registerLocationListener(LocationBroadcaster.locationListener);
        LocationClientOption option = new LocationClientOption();

        // High-accuracy mode, gcj02 coordinates, a 120,000 ms (two-minute) interval, address
        // lookup, a 5,000 ms timeout and GPS enabled.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");

        option.setScanSpan(120 * 1000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(false);
        option.setTimeOut(5000);
        option.setOpenGps(true);

        client.setLocOption(option);

        if (client != null && client.isStarted()) {
            client.requestLocation();
        } else {
            client.start();
        }
    }

    /**
     * The stopped client is kept; the next startLocation unregisters it and builds a new one.
     */
    public void stopLocation() {
        if (client != null) {
            client.stop();
        }
    }

}
