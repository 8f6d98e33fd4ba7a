// Stand-in for the AMap 2D map SDK's marker (com.amap.api.maps2d.model): a marker that the map
// holds; the map shows its info window when it is tapped.
package com.amap.api.maps2d.model;

public final class Marker {

    /** What a marker tells its map: the map shows or hides the info window. */
    public interface Host {
        void hideInfoWindow(Marker marker);
    }

    private final MarkerOptions options;
    private final Host host;

    public Marker(MarkerOptions options, Host host) {
        this.options = options;
        this.host = host;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }
}
