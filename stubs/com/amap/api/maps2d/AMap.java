// Stand-in for the AMap 2D map SDK's map (com.amap.api.maps2d), a renderer: it keeps what the app
// gives it (markers, lines, camera, listeners) so that its MapView can draw it and a test can read
// it back. The camera is a centre and a zoom on a Web Mercator plane of 256 * 2^zoom pixels.
package com.amap.api.maps2d;

import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers, lines, camera and listeners in package fields that MapView reads to draw and to
 * handle touches. The camera is a centre on a 0..1 Web Mercator square plus a zoom, so zoom 10
 * gives a scale of 256 * 2^10 = 262144 pixels for the whole world. A box fit asked for before the
 * view has a size waits in pending until MapView's onSizeChanged calls applyPending.
 */
public class AMap {

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 19f;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        /** The whole window, or null for the map's own frame around getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The body inside the map's frame, or null for the marker's title. */
        View getInfoContents(Marker marker);
    }

    public static class UiSettings {
        boolean zoomControlsEnabled = true;
        boolean myLocationButtonEnabled;
        boolean zoomGesturesEnabled = true;
        boolean scrollGesturesEnabled = true;

        public void setZoomControlsEnabled(boolean enabled) {
            zoomControlsEnabled = enabled;
        }

        public void setMyLocationButtonEnabled(boolean enabled) {
            myLocationButtonEnabled = enabled;
        }

        public void setZoomGesturesEnabled(boolean enabled) {
            zoomGesturesEnabled = enabled;
        }

        public void setScrollGesturesEnabled(boolean enabled) {
            scrollGesturesEnabled = enabled;
        }
    }

    private final MapView view;
    final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<PolylineOptions> polylines = new ArrayList<>();
    double centerX = 0.5;
    double centerY = 0.5;
    float zoom = 10f;
    boolean myLocationEnabled;
    OnMapClickListener mapClickListener;
    OnMapLongClickListener mapLongClickListener;
    OnMapLoadedListener mapLoadedListener;
    OnInfoWindowClickListener infoWindowClickListener;
    InfoWindowAdapter infoWindowAdapter;
    private CameraUpdate pending;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    /** A listener set after the map has loaded hears of it at once. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        view.onLoadedListenerSet();
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /**
     * Returns nothing here, unlike the AMap SDK, whose addPolyline returns a Polyline that the app
     * can change or remove later.
     */
    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        view.invalidate();
    }

    public void clear() {
        view.hideInfoWindow(null);
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    /** A move that fits a box waits until the map has a size. */
    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null && (view.getWidth() == 0 || view.getHeight() == 0)) {
            pending = update;
            return;
        }
        if (update.bounds != null) {
            LatLngBounds b = update.bounds;
            double west = worldX(b.southwest.longitude), east = worldX(b.northeast.longitude);
            double north = worldY(b.northeast.latitude), south = worldY(b.southwest.latitude);
            centerX = (west + east) / 2;
            centerY = (north + south) / 2;
            double w = Math.max(1, view.getWidth() - 2 * update.padding);
            double h = Math.max(1, view.getHeight() - 2 * update.padding);
            double fit = Math.min(w / Math.max(east - west, 1e-12), h / Math.max(south - north, 1e-12));
            zoom = clampZoom((float) (Math.log(fit / 256) / Math.log(2)));
        } else {
            if (update.target != null) {
                centerX = worldX(update.target.longitude);
                centerY = worldY(update.target.latitude);
            }
            if (update.zoom != null) {
                zoom = clampZoom(update.zoom);
            }
        }
        view.invalidate();
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    void applyPending() {
        if (pending != null) {
            CameraUpdate update = pending;
            pending = null;
            moveCamera(update);
        }
    }

    void scrollBy(float dx, float dy) {
        double scale = scale();
        centerX += dx / scale;
        centerY = Math.min(1, Math.max(0, centerY + dy / scale));
        view.invalidate();
    }

    void zoomBy(float factor) {
        zoom = clampZoom(zoom + (float) (Math.log(factor) / Math.log(2)));
        view.invalidate();
    }

    /** Screen x of a point, in the view's pixels. */
    float screenX(LatLng point) {
        return (float) ((worldX(point.longitude) - centerX) * scale() + view.getWidth() / 2.0);
    }

    float screenY(LatLng point) {
        return (float) ((worldY(point.latitude) - centerY) * scale() + view.getHeight() / 2.0);
    }

    LatLng latLngAtScreen(float x, float y) {
        double scale = scale();
        return latLngAt(centerX + (x - view.getWidth() / 2.0) / scale, centerY + (y - view.getHeight() / 2.0) / scale);
    }

    private double scale() {
        return 256 * Math.pow(2, zoom);
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    /** 0..1 from west to east. */
    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** 0..1 from north to south. */
    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static LatLng latLngAt(double x, double y) {
        double longitude = x * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, longitude);
    }
}
