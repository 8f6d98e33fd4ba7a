// Stand-in for the AMap location SDK's options (com.amap.api.location): the mode picks the
// device's provider, the interval and the one-shot flag shape the requests that
// AMapLocationClient makes.
package com.amap.api.location;

import android.location.LocationManager;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /** The GPS receiver alone. */
        Device_Sensors(LocationManager.GPS_PROVIDER),
        /** The network provider alone. */
        Battery_Saving(LocationManager.NETWORK_PROVIDER);

        final String provider;

        AMapLocationMode(String provider) {
            this.provider = provider;
        }
    }

    private AMapLocationMode locationMode = AMapLocationMode.Device_Sensors;
    private long interval = 2000;
    private boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    String getProvider() {
        return locationMode.provider;
    }

    long getInterval() {
        return interval;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }
}
