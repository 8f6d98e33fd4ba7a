// Stand-in for the Baidu location SDK's client (com.baidu.location), a device: it asks Android's
// LocationManager for fixes from the providers that the option names, every scan span, and hands
// each fix to its listeners as a BDLocation on the main thread. A request that the device refuses
// reaches the listeners as a BDLocation of type 62.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context context;
    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener fixes = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            synchronized (LocationClient.this) {
                if (option.isOnce() && started) {
                    stop();
                }
            }
            deliver(new BDLocation(location, option.isNeedAddress() ? addressOf(location) : null));
        }
    };

    public LocationClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Takes effect at once when the client is started. */
    public synchronized void setLocOption(LocationClientOption option) {
        this.option = option;
        if (started) {
            locationManager.removeUpdates(fixes);
            request();
        }
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        request();
    }

    public synchronized void stop() {
        started = false;
        locationManager.removeUpdates(fixes);
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /** Hands on the newest fix that the device already holds, when there is one. */
    public void requestLocation() {
        Location newest = null;
        for (String provider : option.getProviders()) {
            Location last;
            try {
                last = locationManager.getLastKnownLocation(provider);
            } catch (RuntimeException refused) {
                continue;
            }
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
        }
        if (newest != null) {
            final Location fix = newest;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    fixes.onLocationChanged(fix);
                }
            });
        }
    }

    private void request() {
        boolean any = false;
        long interval = Math.max(option.getScanSpan(), 0);
        for (String provider : option.getProviders()) {
            try {
                locationManager.requestLocationUpdates(provider, interval, 0, fixes, Looper.getMainLooper());
                any = true;
            } catch (RuntimeException refused) {
                // no such provider, or no permission to use it
            }
        }
        if (!any) {
            started = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(new BDLocation(BDLocation.TypeNoFix));
                }
            });
        }
    }

    private Address addressOf(Location location) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}
