// Stand-in for the Baidu location SDK's options (com.baidu.location): the mode and the GPS switch
// pick the device's providers, the scan span is the interval (under 1000 ms: one fix only), and
// "need address" asks the device's Geocoder for the fix's address. The coordinate type, cache,
// timeout and process settings are kept as given: the stand-in hands on the device's own
// coordinates and keeps no cache of its own.
package com.baidu.location;

import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClientOption {

    public enum LocationMode {
        /** GPS (when opened) and the network provider. */
        Hight_Accuracy,
        /** The GPS receiver alone. */
        Device_Sensors
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private boolean openGps;
    private int scanSpan;
    private boolean needAddress;
    private String coorType;
    private boolean cacheDisabled;
    private boolean ignoreKillProcess;
    private boolean ignoreCacheException;
    private boolean needDeviceDirect;
    private int timeOut;

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void disableCache(boolean cacheDisabled) {
        this.cacheDisabled = cacheDisabled;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
        this.ignoreCacheException = ignoreCacheException;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    List<String> getProviders() {
        List<String> providers = new ArrayList<>();
        if (locationMode == LocationMode.Device_Sensors || openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (locationMode == LocationMode.Hight_Accuracy) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    int getScanSpan() {
        return scanSpan;
    }

    boolean isOnce() {
        return scanSpan < 1000;
    }

    boolean isNeedAddress() {
        return needAddress;
    }
}
