// Stand-in for the AMap location SDK's client (com.amap.api.location), a device: it asks Android's
// LocationManager for fixes from the provider that the option's mode names, at the option's
// interval, and hands each fix to its listeners as an AMapLocation on the main thread. A request
// that the device refuses reaches the listeners as an AMapLocation with error code 1. Fences added
// with addGeoFenceAlert are checked against every fix: crossing a fence's edge fires its
// PendingIntent with the extras "event" (1 entered, 2 left) and "fenceid".
package com.amap.api.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {

    private static final int ERROR_REQUEST_REFUSED = 1;

    private final Context context;
    private final LocationManager locationManager;
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Fence> fences = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener fixes = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(new AMapLocation(location));
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Takes effect at once when locating is under way. */
    public synchronized void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
        if (started) {
            locationManager.removeUpdates(fixes);
            request();
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public synchronized void startLocation() {
        if (started) {
            locationManager.removeUpdates(fixes);
        }
        started = true;
        request();
    }

    public synchronized void stopLocation() {
        started = false;
        locationManager.removeUpdates(fixes);
    }

    /** Expiration in milliseconds; -1 keeps the fence until it is removed. */
    public synchronized void addGeoFenceAlert(String fenceId, double latitude, double longitude, float radius,
                                              long expiration, PendingIntent intent) {
        fences.add(new Fence(fenceId, latitude, longitude, radius,
                expiration < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + expiration, intent));
    }

    public synchronized void removeGeoFenceAlert(PendingIntent intent) {
        for (Iterator<Fence> it = fences.iterator(); it.hasNext(); ) {
            if (it.next().intent.equals(intent)) {
                it.remove();
            }
        }
    }

    public synchronized void onDestroy() {
        stopLocation();
        listeners.clear();
        fences.clear();
    }

    private void request() {
        String provider = option.getProvider();
        try {
            locationManager.requestLocationUpdates(provider, option.getInterval(), 0, fixes, Looper.getMainLooper());
        } catch (RuntimeException refused) {
            // no such provider, or no permission to use it
            started = false;
            deliver(new AMapLocation(provider, ERROR_REQUEST_REFUSED));
        }
    }

    private void deliver(AMapLocation location) {
        synchronized (this) {
            if (location.getErrorCode() == 0) {
                checkFences(location);
            }
            if (option.isOnceLocation() && started) {
                stopLocation();
            }
        }
        for (AMapLocationListener listener : listeners) {
            listener.onLocationChanged(location);
        }
    }

    private void checkFences(Location location) {
        long now = System.currentTimeMillis();
        float[] distance = new float[1];
        for (Iterator<Fence> it = fences.iterator(); it.hasNext(); ) {
            Fence fence = it.next();
            if (now > fence.expiresAt) {
                it.remove();
                continue;
            }
            Location.distanceBetween(fence.latitude, fence.longitude,
                    location.getLatitude(), location.getLongitude(), distance);
            boolean inside = distance[0] <= fence.radius;
            if (fence.inside == null || fence.inside != inside) {
                fence.inside = inside;
                Intent event = new Intent();
                event.putExtra("event", inside ? 1 : 2);
                event.putExtra("fenceid", fence.id);
                try {
                    fence.intent.send(context, 0, event);
                } catch (PendingIntent.CanceledException e) {
                    it.remove();
                }
            }
        }
    }

    private static class Fence {
        final String id;
        final double latitude;
        final double longitude;
        final float radius;
        final long expiresAt;
        final PendingIntent intent;
        Boolean inside;

        Fence(String id, double latitude, double longitude, float radius, long expiresAt, PendingIntent intent) {
            this.id = id;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.expiresAt = expiresAt;
            this.intent = intent;
        }
    }
}
